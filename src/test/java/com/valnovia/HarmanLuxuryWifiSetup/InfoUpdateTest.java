package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.valnovia.HarmanLuxuryWifiSetup.ui.CitDialog;
import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.info.InfoActivity;
import com.valnovia.standin.UpdateServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The info screen and test mode; the update check */
@RunWith(RobolectricTestRunner.class)
public class InfoUpdateTest {
    private static final String PRODUCT_LINK = "https://updates.example/HKCitation/hk_citation_config.json";
    private static final String TEST_LINK = "https://updates.example/Testing/HKCitation/hk_citation_config.json";
    private static final String URL = "https://updates.example/get";

    @After
    public void reset() {
        UpdateServerStandIn.reset();
        Screens.close();
    }

    @Test
    public void infoShowsVersionAndPagesAndTogglesTestMode() throws Exception {
        DeviceOverviewActivity overview = Screens.overview();
        StreamControlApp app = (StreamControlApp) overview.getApplication();
        Screens.tap(overview, R.id.infoButton);
        InfoActivity info = (InfoActivity) Screens.next(overview);
        // Opening the info screen sets a flag on the app.
        assertTrue(app.wasInfoActivityOpened());
        String name = BuildConfig.VERSION_NAME;
        // The version shows as "v " plus VERSION_NAME up to its first '-', so "a.b-x" shows "v
        // a.b". The name must contain a '-' for substring to work.
        assertEquals("v " + name.substring(0, name.indexOf('-')), text(info.findViewById(R.id.versionText)));

        // The two arrays are parallel: index i pairs a page button with the title its page must
        // show. Back removes each page again.
        int[] pages = {R.id.openSource, R.id.licenseAgreement, R.id.privacyStatement};
        int[] titles = {R.string.open_source_title, R.string.license_agreement_title, R.string.privacy_statement_title};
        for (int i = 0; i < pages.length; i++) {
            Screens.tap(info, pages[i]);
            assertEquals(info.getString(titles[i]), text(page(info).getView().findViewById(R.id.tileText)));
            Screens.tap(info, R.id.backButton);
            assertNull(page(info));
        }

        assertEquals(PRODUCT_LINK, app.getUpdateLink());
        // Eleven quick taps switch to test mode. The toast confirms it, and the update link
        // changes to the test link.
        versionTaps(info, 11);
        assertEquals(info.getString(R.string.test_mode), ShadowToast.getTextOfLatestToast());
        assertTrue(app.isTestMode());
        assertEquals(TEST_LINK, app.getUpdateLink());

        Screens.tap(info, R.id.privacyStatement);
        // The page's own close button finishes the whole info screen, not only the page.
        page(info).getView().findViewById(R.id.closeButton).performClick();
        assertTrue(info.isFinishing());
    }

    /** Fewer than 11 quick taps, or a pause, don't toggle; the next 10 quick taps switch back */
    @Test
    public void versionTapCounting() throws Exception {
        DeviceOverviewActivity overview = Screens.overview();
        StreamControlApp app = (StreamControlApp) overview.getApplication();
        Screens.tap(overview, R.id.infoButton);
        InfoActivity info = (InfoActivity) Screens.next(overview);

        // Ten taps, a pause of over a second, then ten more: the pause restarts the count, so
        // neither burst reaches eleven and no toast appears.
        versionTaps(info, 10);
        Thread.sleep(1100);
        versionTaps(info, 10);
        assertFalse(app.isTestMode());
        assertNull(ShadowToast.getTextOfLatestToast());
        // One more tap makes eleven in the current burst and switches to test mode.
        versionTaps(info, 1);
        assertTrue(app.isTestMode());
        // Ten quick taps after switching bring back product mode, its toast and the product link.
        versionTaps(info, 10);
        assertFalse(app.isTestMode());
        assertEquals(info.getString(R.string.product_mode), ShadowToast.getTextOfLatestToast());
        assertEquals(PRODUCT_LINK, app.getUpdateLink());

        Screens.tap(info, R.id.closeButton);
        assertTrue(info.isFinishing());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // The answer offers a version code one above the app's, so an update is due.
        UpdateServerStandIn.answer(answer(BuildConfig.VERSION_CODE + 1, URL));
        int served = UpdateServerStandIn.served();
        DeviceOverviewActivity overview = Screens.overview();
        Dialog dialog = landed(served);

        assertTrue(dialog instanceof CitDialog && dialog.isShowing());
        assertEquals(overview.getString(R.string.updater_text), text(dialog.findViewById(R.id.dialogMessage)));
        // Outside test mode the dialog can't be cancelled and has no visible cancel button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelButton).getVisibility());
        // OK starts an ACTION_VIEW intent for the answer's URL and marks the check done.
        dialog.findViewById(R.id.okButton).performClick();
        Intent view = shadowOf(overview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
        assertTrue(((StreamControlApp) overview.getApplication()).getUpdateChecked());

        // Once the check is done, a pause and resume must not ask the server again; served stays
        // the same after half a second.
        served = UpdateServerStandIn.served();
        resume(overview);
        Thread.sleep(500);
        assertEquals(served, UpdateServerStandIn.served());
    }

    @Test
    public void inTestModeTheDialogCanBeCancelled() throws Exception {
        ((StreamControlApp) RuntimeEnvironment.getApplication()).setTestMode(true);
        UpdateServerStandIn.answer(answer(BuildConfig.VERSION_CODE + 1, URL));
        int served = UpdateServerStandIn.served();
        Screens.overview();
        Dialog dialog = landed(served);

        // In test mode the dialog is cancellable, and its cancel button dismisses it.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void equalVersionShowsNothingAndMarksTheCheckDone() throws Exception {
        UpdateServerStandIn.answer(answer(BuildConfig.VERSION_CODE, URL));
        int served = UpdateServerStandIn.served();
        DeviceOverviewActivity overview = Screens.overview();
        // An equal version shows no dialog at all, so the latest dialog is null. The check still
        // counts as done.
        assertNull(landed(served));
        assertTrue(((StreamControlApp) overview.getApplication()).getUpdateChecked());
    }

    /** Missing, malformed or URL-less answers show nothing, and the next resume asks again */
    @Test
    public void unusableAnswersAreRetriedOnResume() throws Exception {
        // A null answer is the "missing" case; the first loop pass checks that it showed nothing.
        UpdateServerStandIn.answer(null);
        int served = UpdateServerStandIn.served();
        DeviceOverviewActivity overview = Screens.overview();
        StreamControlApp app = (StreamControlApp) overview.getApplication();
        // The first answer turns versionCode into the string "new", the second has an empty URL,
        // and the third is usable. Each pass first checks the previous answer showed nothing and
        // left the check undone, then sets the next answer and resumes. Only the usable answer
        // ends in a dialog.
        String[] answers = {answer(-1, URL).replace("-1", "\"new\""), answer(BuildConfig.VERSION_CODE + 1, ""),
                answer(BuildConfig.VERSION_CODE + 1, URL)};
        for (String answer : answers) {
            assertNull(landed(served));
            assertFalse(app.getUpdateChecked());
            UpdateServerStandIn.answer(answer);
            served = UpdateServerStandIn.served();
            resume(overview);
        }
        assertTrue(landed(served).isShowing());
        assertTrue(app.getUpdateChecked());
    }

    private static String answer(int versionCode, String baiduUrl) {
        // Builds the JSON shape the update check reads. versionCode is written unquoted, which is
        // why replacing "-1" with a quoted string makes it non-numeric.
        return "{\"app\":{\"android\":{\"versionCode\":" + versionCode + ",\"baiduUrl\":\"" + baiduUrl + "\"}}}";
    }

    /** Waits until the stand-in answered the fetch started after `served` and the app handled it; the dialog shown */
    private static Dialog landed(int served) throws InterruptedException {
        Screens.until(() -> UpdateServerStandIn.served() > served, 500, 20, 0);
        // After a short sleep, idling the main looper runs any posted work before the latest
        // dialog is read. The result is null if no dialog has been shown in this test.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void resume(DeviceOverviewActivity overview) {
        // Drives pause and then resume through instrumentation, which re-runs the overview's
        // resume-time check while it isn't marked done.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(overview);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(overview);
    }

    private static void versionTaps(InfoActivity info, int taps) {
        // The clicks run back to back with no delay, so they all count as quick taps.
        for (int i = 0; i < taps; i++) {
            info.findViewById(R.id.versionBox).performClick();
        }
    }

    private static Fragment page(InfoActivity info) {
        // Null when no page is shown, which the back-button checks rely on.
        return info.getSupportFragmentManager().findFragmentById(R.id.container_whole_page);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
