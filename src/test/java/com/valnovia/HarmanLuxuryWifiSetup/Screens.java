package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.discovery.Discovery;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.standin.StandIns;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: the app's screens as a user reaches them, through the license gate. */
public final class Screens {
    private static String speakers;

    private Screens() {
    }

    /** The speakers of that settings file from the next start on; close() goes back to the run's file */
    public static void speakers(String file) {
        if (speakers == null) {
            speakers = System.getProperty("speakers.file");
        }
        System.setProperty("speakers.file", file);
    }

    /**
     * Every test's end: the app closed, and its singletons, which outlive a test, as a new process
     * finds them (the overview's pause stops its refresh).
     */
    public static void close() {
        StandIns.close();
        Discovery.instance().stopDiscovery();
        DeviceContainer.instance().clearAll();
        if (speakers != null) {
            System.setProperty("speakers.file", speakers);
            speakers = null;
        }
    }

    /** Lets the main looper and the app's threads run until done (20 s at most) */
    public static void until(BooleanSupplier done) throws InterruptedException {
        until(done, 400, 50, 0.1);
    }

    /** At most `steps` times, `ms` real and `seconds` simulated time pass until done */
    public static void until(BooleanSupplier done, int steps, long ms, double seconds) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(ms);
            StandIns.run(seconds);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The names the overview's rows show, top to bottom */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.device_name_friendly_text_view);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The overview's row with that name, or null */
    public static View row(ListView list, String name) {
        return row(list, R.id.device_name_friendly_text_view, name);
    }

    /** The row of the list whose text view textId shows that name, or null */
    public static View row(ViewGroup list, int textId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Starts the stand-ins and the app, accepts the license as a user does, and returns the overview */
    public static DeviceOverviewActivity overview() throws Exception {
        StandIns.start();
        Activity license = next(StandIns.launch(DeviceOverviewActivity.class, null));
        tap(license, R.id.licenseAgreementCheckbox);
        tap(license, R.id.privacyStatementCheckbox);
        tap(license, R.id.getStartedOn);
        DeviceOverviewActivity overview = (DeviceOverviewActivity) next(license);
        StandIns.run(2);
        return overview;
    }

    /** The activity that this one started last */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return StandIns.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        StandIns.run(0.5);
    }
}
