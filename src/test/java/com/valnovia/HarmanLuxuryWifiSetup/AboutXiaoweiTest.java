/*
 * Robolectric tests that open the speaker overview, go to a speaker's about screen and check its
 * rows, and follow the xiaowei setup flow after a device setup returns. Speakers come from a JSON
 * settings file. setUp copies that file, appends one speaker per requested bind state, reloads it
 * and feeds the setup result back to the paused overview, after which the app may offer binding in
 * a dialog. In that mode the about screen lists unbound speakers, and weChat replaces its private
 * API object with a recording proxy so that a tap's mini-program request can be inspected.
 * Screens.close runs after every test.
 */
package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.ui.about.AboutActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.XiaoweiReminderFragment;
import com.valnovia.standin.Speaker;
import com.valnovia.standin.StandIns;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** About a speaker and Xiaowei binding */
@RunWith(RobolectricTestRunner.class)
public class AboutXiaoweiTest {

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void theWidgetsAboutButtonListsTheSpeaker() throws Exception {
        DeviceOverviewActivity overview = Screens.overview();
        AboutActivity about = about(overview, "CIT 300 Living Room");
        assertEquals(about.getString(R.string.about), ((TextView) about.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.backButton).getVisibility());
        assertEquals(Arrays.asList("CIT 300 Living Room"), names(about));
        View row = ((RecyclerView) about.findViewById(R.id.aboutRecyclerView)).getChildAt(0);
        assertEquals(about.getString(R.string.mac_address, "02:00:00:00:00:11"), text(row, R.id.macAddressView));
        assertEquals(about.getString(R.string.software_version, "3.2.14"), text(row, R.id.softwareVersionView));
        assertEquals(about.getString(R.string.last_update, "2024-03-18"), text(row, R.id.lastUpdateView));
        // Drawables loaded from the same resource share a ConstantState, so assertSame checks
        // which resource the icon uses.
        assertSame(about.getDrawable(R.drawable.cit_about_300).getConstantState(),
                ((ImageView) row.findViewById(R.id.speakerIcon)).getDrawable().getConstantState());
        // bound: the button says so and does nothing
        Button xiaowei = row.findViewById(R.id.xiaoweiSetupButton);
        assertFalse(xiaowei.isEnabled());
        assertEquals(about.getString(R.string.xiaowei_set_up), xiaowei.getText().toString());

        // left, the screen keeps no receiver
        Screens.tap(about, R.id.backButton);
        StandIns.result(about, overview);
        // Queried through the shadow application, which records registered receivers. An empty
        // list for the WeChat refresh action means no receiver for it is left once the about
        // screen has closed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")).isEmpty());
    }

    @Test
    public void aGroupLeaderIsListedWithItsMembersAndNoXiaoweiWhereItIsMissing() throws Exception {
        // Called before Screens.overview, so this file, not the default one, is in place when the
        // overview opens.
        Screens.speakers("src/test/resources/speakers-groups.json");
        AboutActivity about = about(Screens.overview(), "Downstairs");
        // This is a list comparison, so order is checked too: the starred entry first, then the
        // member.
        assertEquals(Arrays.asList("CIT 300 Lounge *", "CIT 500 Dining"), names(about));
        RecyclerView rows = about.findViewById(R.id.aboutRecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.xiaoweiSetupButton).getVisibility());
        }
    }

    @Test
    public void setUpNowListsTheUnboundSpeakersAndSendsTheTicketToWeChat() throws Exception {
        DeviceOverviewActivity overview = Screens.overview();
        // One new speaker with eNotBound and a successful setup, the case in which the dialog is
        // expected.
        setUp(overview, true, "eNotBound");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.okButton).performClick();
        StandIns.run(0.5);
        assertFalse(dialog.isShowing());

        // Screens.next gives the activity that the ok button started. In this mode the title names
        // the voice assistant and the back button is hidden.
        AboutActivity about = shown(Screens.next(overview));
        assertEquals(about.getString(R.string.xiaowei_voice_assistant), ((TextView) about.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.backButton).getVisibility());
        // Compared as sets because only membership matters here. The Room 14 speaker is the one
        // setUp appended.
        assertEquals(new HashSet<>(Arrays.asList("CIT 500 Kitchen", "CIT One Room 14")), new HashSet<>(names(about)));

        // The proxy must be installed before the tap, because the click uses whatever mWxApi holds
        // at that time.
        List<BaseReq> sent = weChat(about);
        RecyclerView rows = about.findViewById(R.id.aboutRecyclerView);
        // The row is looked up by name, since the set comparison above leaves the order open.
        View row = rows.getChildAt(names(about).indexOf("CIT One Room 14"));
        Button xiaowei = row.findViewById(R.id.xiaoweiSetupButton);
        assertEquals(about.getString(R.string.set_up_now), xiaowei.getText().toString());
        xiaowei.performClick();
        Screens.until(() -> !sent.isEmpty());
        assertEquals(1, sent.size());
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        // setUp stored the ticket room 14/7+x&y for n = 14. In the path it appears form-encoded,
        // with the space as + and the slash, plus and ampersand as %2F, %2B and %26, so the ticket
        // stays a single query value.
        assertEquals("pages/accessFriend/accessFriend?scene=add&ticket=room+14%2F7%2Bx%26y", req.path);
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, req.miniprogramType);
    }

    @Test
    public void doItLaterShowsTheReminderUntilItsButton() throws Exception {
        DeviceOverviewActivity overview = Screens.overview();
        setUp(overview, true, "eNotBound");
        // The cancel button is the do-it-later choice. Afterwards the reminder fragment fills the
        // whole-page container.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        StandIns.run(0.5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(overview.getSupportFragmentManager().findFragmentById(R.id.container_whole_page) instanceof XiaoweiReminderFragment);

        // The reminder's own button removes the fragment, leaving the container empty.
        Screens.tap(overview, R.id.xiaoweiReminderButton);
        assertNull(overview.getSupportFragmentManager().findFragmentById(R.id.container_whole_page));
    }

    @Test
    public void onlyASetupDoneThatBringsANewUnboundSpeakerAsks() throws Exception {
        DeviceOverviewActivity overview = Screens.overview();
        // a new unbound speaker, but the setup did not set one up
        setUp(overview, false, "eNotBound");
        // set up, but the unbound speakers are known and the new one is bound
        setUp(overview, true, "eNotBound", "eBound");
        // No dialog was created at all during this test, rather than one being created and closed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The play widget of the row with that name, then its about button */
    private static AboutActivity about(DeviceOverviewActivity overview, String name) throws Exception {
        // The wanted row may appear only after the speakers are found, so the test waits for it
        // before clicking its go-to icon.
        ListView list = overview.findViewById(android.R.id.list);
        Screens.until(() -> Screens.row(list, name) != null, 250, 20, 0.1);
        Screens.row(list, name).findViewById(R.id.ic_go_to).performClick();
        StandIns.run(1);
        Screens.tap(overview, R.id.aboutButton);
        return shown(Screens.next(overview));
    }

    /** The about screen once its rows show: the bind states come from the speakers */
    private static AboutActivity shown(Activity about) throws Exception {
        RecyclerView rows = about.findViewById(R.id.aboutRecyclerView);
        // Waits for at least one laid-out row, because callers read the rows through the
        // RecyclerView's child views.
        Screens.until(() -> rows.getChildCount() > 0);
        return (AboutActivity) about;
    }

    /**
     * The add button, then while the setup covers the overview the speakers of the settings file
     * and one more for each bind state come up (127.0.0.14 on); the setup's result comes back.
     */
    private static void setUp(DeviceOverviewActivity overview, boolean deviceSet, String... bindStates) throws Exception {
        Screens.tap(overview, R.id.scanButton);
        // The setup activity's intent is kept so that its result can be delivered later with
        // receiveResult.
        Intent setup = shadowOf(overview).getNextStartedActivityForResult().intent;
        // The overview is paused as if the setup covered it, so the later performResume acts as a
        // real return.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(overview);

        // The base settings come from the file named by the speakers.file system property, so
        // every call starts from the same list.
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("speakers.file"))),
                StandardCharsets.UTF_8));
        List<String> uuids = new ArrayList<>();
        for (int i = 0; i < bindStates.length; i++) {
            // For i = 0, n = 14: the uuid, name, serial number, address and MAC all end in 14, and
            // the next bind state gets 15.
            int n = 14 + i;
            uuids.add("9d2c7e5a-4b1f-4e38-a6d0-3c8b2f1e7a" + n);
            settings.getJSONArray("speakers").put(new JSONObject().put("address", "127.0.0." + n).put("port", 28001)
                    .put("uuid", uuids.get(i)).put("friendlyName", "CIT One Room " + n).put("serialNumber", "CTONE-" + n)
                    .put("macAddress", "02:00:00:00:00:" + n).put("softwareVersion", "3.3.0").put("lastUpdate", "2024-05-02")
                    .put("xiaoweiBindState", bindStates[i]).put("xiaoweiTicket", "room " + n + "/7+x&y")
                    .put("volume", new JSONObject("{\"min\":0,\"max\":100,\"step\":5,\"current\":30}")));
        }
        // The extended settings go to a temporary file that is deleted when the JVM exits, and
        // Speaker.load is pointed at it.
        File file = File.createTempFile("speakers", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        Speaker.load(file.getPath());

        // deviceSet true sends RESULT_OK with DEVICE_SET set. deviceSet false sends
        // RESULT_CANCELED with no data, the case in which no dialog should follow.
        shadowOf(overview).receiveResult(setup, deviceSet ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                deviceSet ? new Intent().putExtra("DEVICE_SET", true) : null);
        // performResume is not public API, so it is called by reflection with its boolean and
        // reason arguments.
        ReflectionHelpers.callInstanceMethod(Activity.class, overview, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "setup done"));
        // Succeeds only when every uuid added by this call is in DeviceContainer, so the new
        // speakers are known before the test continues.
        Screens.until(() -> {
            for (String uuid : uuids) {
                if (DeviceContainer.instance().get(uuid) == null) {
                    return false;
                }
            }
            return true;
        }, 250, 20, 0.1);
        StandIns.run(0.5);
    }

    /** Records what the app asks WeChat for; the app itself is absent, so nothing is sent */
    private static List<BaseReq> weChat(AboutActivity about) throws Exception {
        List<BaseReq> sent = new ArrayList<>();
        Field api = AboutActivity.class.getDeclaredField("mWxApi");
        api.setAccessible(true);
        // mWxApi is private, so reflection swaps it for a dynamic proxy implementing IWXAPI.
        api.set(about, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    // Only sendReq calls are recorded, taking the first argument as the request.
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    // Methods returning boolean answer false so that a caller unboxing the result
                    // does not get null. Every other method returns null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        return sent;
    }

    /**
     * Reads only the row views currently attached, in display order.
     */
    private static List<String> names(AboutActivity about) {
        RecyclerView rows = about.findViewById(R.id.aboutRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.deviceNameView));
        }
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
