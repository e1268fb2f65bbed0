package com.valnovia.HarmanLuxuryWifiSetup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.standin.StandIns;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the app's screens as a user reaches them, through the license gate. */
public final class Screens {
    private Screens() {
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
