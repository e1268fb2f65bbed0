/*
 * Checks that the overview is gated behind the license screen. On a fresh start, launching the
 * overview finishes it and opens LicenseActivity, where the get-started button stays hidden until
 * both checkboxes are ticked. Accepting records both acceptances on the app and opens the
 * overview, and a later launch goes straight to the speaker list. Rejecting finishes the license
 * screen without starting anything or recording acceptance.
 */
package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.license.LicenseActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.license.LicenseDetailFragment;
import com.valnovia.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The license gate */
@RunWith(RobolectricTestRunner.class)
public class LicenseGateTest {

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void bothAcceptancesOpenTheOverviewAndAreKept() throws Exception {
        // The overview is launched directly rather than through the Screens helper, so the first
        // launch meets the gate.
        StandIns.start();
        Activity first = StandIns.launch(DeviceOverviewActivity.class, null);
        // Without the acceptances the overview finishes at once and starts the license screen.
        assertTrue(first.isFinishing());
        LicenseActivity license = (LicenseActivity) Screens.next(first);

        // The agreement text opens its detail fragment over the page, and back removes it.
        Screens.tap(license, R.id.licenseAgreementTextView);
        assertTrue(license.getSupportFragmentManager().findFragmentById(R.id.container_whole_page) instanceof LicenseDetailFragment);
        Screens.tap(license, R.id.backButton);
        assertEquals(null, license.getSupportFragmentManager().findFragmentById(R.id.container_whole_page));

        // With only the agreement ticked, the get-started button is not visible; the privacy
        // checkbox is needed too.
        Screens.tap(license, R.id.licenseAgreementCheckbox);
        assertFalse(license.findViewById(R.id.getStartedOn).getVisibility() == android.view.View.VISIBLE);
        Screens.tap(license, R.id.privacyStatementCheckbox);
        Screens.tap(license, R.id.getStartedOn);
        StreamControlApp app = (StreamControlApp) license.getApplication();
        assertTrue(app.isLicenseAgreementAccepted() && app.isPrivacyStatementAccepted());
        assertTrue(Screens.next(license) instanceof DeviceOverviewActivity);

        // The acceptances hold for this app instance, so a second launch stays open and fills the
        // list.
        Activity again = StandIns.launch(DeviceOverviewActivity.class, null);
        assertFalse(again.isFinishing());
        ListView rows = again.findViewById(android.R.id.list);
        assertTrue(rows.getCount() > 0);
    }

    @Test
    public void rejectClosesTheApp() throws Exception {
        StandIns.start();
        LicenseActivity license = (LicenseActivity) Screens.next(StandIns.launch(DeviceOverviewActivity.class, null));
        Screens.tap(license, R.id.rejectEula);
        assertTrue(license.isFinishing());
        assertFalse(((StreamControlApp) license.getApplication()).isLicenseAgreementAccepted());
        // Rejecting starts no activity, not even the overview.
        assertEquals(null, shadowOf(license).getNextStartedActivity());
    }
}
