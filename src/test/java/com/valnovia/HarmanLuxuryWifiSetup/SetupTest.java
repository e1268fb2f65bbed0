package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.ScanActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.SetupActivity;
import com.valnovia.standin.BleSetupPeer;
import com.valnovia.standin.SetupSpeaker;
import com.valnovia.standin.Speaker;
import com.valnovia.standin.StandIns;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J13 and J14: speaker setup over BLE and over the speaker's soft AP */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    private DeviceOverviewActivity overview;
    private Activity services;
    private ScanActivity scan;
    private SetupActivity setup;

    @After
    public void close() {
        Screens.close();
    }

    /** J13: the BLE speaker is listed and set up with the phone network's password; DEVICE_SET reaches the overview */
    @Test
    public void bleSetupWithThePasswordConnects() throws Exception {
        startSetup(true);
        typePassword(password());
        assertEquals(setup.getString(R.string.connectingToWiFi), ((TextView) setup.findViewById(R.id.titleText)).getText().toString());
        assertConnected();

        Screens.tap(setup, R.id.wifiCheckButton);
        StandIns.result(setup, scan);
        StandIns.result(scan, services);
        assertTrue(shadowOf(services).getResultIntent().getBooleanExtra("DEVICE_SET", false));
        StandIns.result(services, overview);
    }

    /** J13: a wrong password shows the bad-password dialog; trying again with the right one connects */
    @Test
    public void bleSetupWithAWrongPasswordAsksAgain() throws Exception {
        startSetup(true);
        typePassword("not-" + password());
        StandIns.run(3);
        Dialog badPassword = ShadowDialog.getLatestDialog();
        assertEquals(setup.getString(R.string.bad_password_title),
                ((TextView) badPassword.findViewById(R.id.dialogMessage)).getText().toString());
        badPassword.findViewById(R.id.okButton).performClick();
        typePassword(password());
        assertConnected();
    }

    /** J14: a BLE setup that fails switches to the soft AP, whose scan list and profile go over HTTP */
    @Test
    public void failedBleSetupFallsBackToSoftAp() throws Exception {
        startSetup(false);
        assertTrue(setup.isFinishing());
        StandIns.result(setup, scan);
        StandIns.run(1);
        assertEquals(setup().getString("softApSsid"), rowName());

        Screens.tap(scan, R.id.setUpButton);
        setup = (SetupActivity) Screens.next(scan);
        typePassword(password());
        assertConnected();
        assertEquals(StandIns.SSID, SetupSpeaker.joined());
        // done: the setup ends and the phone goes back to its network
        Screens.tap(setup, R.id.wifiCheckButton);
        StandIns.result(setup, scan);
    }

    // overview → add button → RequestServices → Scan (BLE speaker listed) → its set-up button → Setup
    private void startSetup(boolean bleLink) throws Exception {
        overview = Screens.overview();
        BleSetupPeer.setLink(bleLink);
        Screens.tap(overview, R.id.scanButton);
        services = Screens.next(overview);
        scan = (ScanActivity) Screens.next(services);
        StandIns.run(1);
        assertEquals(setup().getString("name"), rowName());
        Screens.tap(scan, R.id.setUpButton);
        setup = (SetupActivity) Screens.next(scan);
        StandIns.run(3);
    }

    private String rowName() {
        return ((TextView) scan.getListView().getChildAt(0).findViewById(R.id.deviceNameText)).getText().toString();
    }

    private void typePassword(String password) throws InterruptedException {
        Screens.until(() -> passwordDialog() != null, 60, 0, 0.5);
        Dialog dialog = passwordDialog();
        assertEquals(StandIns.SSID, ((TextView) dialog.findViewById(R.id.wifiNameTextView)).getText().toString());
        ((EditText) dialog.findViewById(R.id.passwordEditText)).setText(password);
        dialog.findViewById(R.id.okButton).performClick();
        StandIns.run(0.5);
    }

    private static Dialog passwordDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && dialog.findViewById(R.id.passwordBox).getVisibility() == View.VISIBLE ? dialog : null;
    }

    private void assertConnected() throws InterruptedException {
        Screens.until(() -> setup.findViewById(R.id.connectedBox).getVisibility() == View.VISIBLE, 60, 0, 0.5);
        assertEquals(setup.getString(R.string.connected), ((TextView) setup.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.connectedBox).getVisibility());
    }

    private static JSONObject setup() {
        return Speaker.settings().optJSONObject("setup");
    }

    private static String password() throws Exception {
        return setup().getJSONArray("networks").getJSONObject(0).getString("password");
    }
}
