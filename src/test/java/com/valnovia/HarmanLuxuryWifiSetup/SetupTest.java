package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.RequestServicesActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.ScanActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.SetupActivity;
import com.valnovia.standin.BleSetupPeer;
import com.valnovia.standin.SetupSpeaker;
import com.valnovia.standin.Speaker;
import com.valnovia.standin.StandIns;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Speaker setup over BLE and over the speaker's soft AP */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    /**
     * The chain startSetup opens, kept so later steps can pass results back along it with
     * StandIns.result.
     */
    private DeviceOverviewActivity overview;
    private Activity services;
    private ScanActivity scan;
    private SetupActivity setup;

    @After
    public void close() {
        Screens.close();
    }

    /** The BLE speaker is listed and set up with the phone network's password; DEVICE_SET reaches the overview */
    @Test
    public void bleSetupWithThePasswordConnects() throws Exception {
        startSetup(true);
        typePassword(password());
        // The title changes as soon as OK is pressed, before assertConnected waits for the result.
        assertEquals(setup.getString(R.string.connectingToWiFi), ((TextView) setup.findViewById(R.id.titleText)).getText().toString());
        assertConnected();

        Screens.tap(setup, R.id.wifiCheckButton);
        StandIns.result(setup, scan);
        StandIns.result(scan, services);
        // The services screen's result must carry DEVICE_SET true before it is passed on to the
        // overview.
        assertTrue(shadowOf(services).getResultIntent().getBooleanExtra("DEVICE_SET", false));
        StandIns.result(services, overview);
    }

    /** A wrong password shows the bad-password dialog; trying again with the right one connects */
    @Test
    public void bleSetupWithAWrongPasswordAsksAgain() throws Exception {
        startSetup(true);
        // Prefixing the right password makes a wrong one, whatever the right one is.
        typePassword("not-" + password());
        // Three simulated seconds let the rejection arrive.
        StandIns.run(3);
        Dialog badPassword = ShadowDialog.getLatestDialog();
        assertEquals(setup.getString(R.string.bad_password_title),
                ((TextView) badPassword.findViewById(R.id.dialogMessage)).getText().toString());
        // Dismissing it lets typePassword wait again for a showing password dialog.
        badPassword.findViewById(R.id.okButton).performClick();
        typePassword(password());
        assertConnected();
    }

    /** A BLE setup that fails switches to the soft AP, whose scan list and profile go over HTTP */
    @Test
    public void failedBleSetupFallsBackToSoftAp() throws Exception {
        startSetup(false);
        // a password with characters that a URL's query reserves
        setup().getJSONArray("networks").getJSONObject(0).put("password", "quay lantern&42#+");
        // With the BLE link down the setup screen finishes before asking for any password.
        assertTrue(setup.isFinishing());
        StandIns.result(setup, scan);
        StandIns.run(1);
        // The scan list's first row is now the speaker's soft-AP SSID.
        assertEquals(setup().getString("softApSsid"), rowName());

        Screens.tap(scan, R.id.setUpButton);
        setup = (SetupActivity) Screens.next(scan);
        typePassword(password());
        assertConnected();
        // The speaker joined the network named in the password dialog.
        assertEquals(StandIns.SSID, SetupSpeaker.joined());
        // done: the setup ends and the phone goes back to its network
        Screens.tap(setup, R.id.wifiCheckButton);
        StandIns.result(setup, scan);
    }

    /** Granting location while Bluetooth and location are on opens one scan screen, whatever follows */
    @Test
    public void grantedLocationOpensOneScanScreen() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // Location is denied first, so the button asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<RequestServicesActivity> controller = Robolectric.buildActivity(RequestServicesActivity.class).setup();
        RequestServicesActivity services = controller.get();
        Screens.tap(services, R.id.locationButtonOn);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is delivered by calling the callback directly.
        services.onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A pause and resume and a Bluetooth state broadcast each give the screen another chance
        // to open a scan screen; the count must still be one.
        controller.pause().resume();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        int scans = 0;
        // Drains every started intent and counts the ones aimed at ScanActivity.
        for (Intent started; (started = shadowOf(services).getNextStartedActivity()) != null; ) {
            scans += new ComponentName(app, ScanActivity.class).equals(started.getComponent()) ? 1 : 0;
        }
        assertEquals(1, scans);
    }

    /** Without a Bluetooth adapter the services screen closes */
    @Test
    public void noBluetoothAdapterClosesTheServicesScreen() {
        // The shadow then reports no Bluetooth support, so create() alone is enough for the screen
        // to finish.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<RequestServicesActivity> controller = Robolectric.buildActivity(RequestServicesActivity.class).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    /** A scan screen left before the internet check answers starts no scan */
    @Test
    public void scanScreenLeftBeforeTheInternetCheckDoesNotScan() throws Exception {
        StandIns.start();
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).create().start().get();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // Pausing right after resume, before any simulated time runs, leaves the internet check
        // unanswered.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        StandIns.run(1);
        // No callback registered with the shadow BLE scanner means no scan started.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    // overview → add button → RequestServices → Scan (BLE speaker listed) → its set-up button → Setup
    private void startSetup(boolean bleLink) throws Exception {
        overview = Screens.overview();
        BleSetupPeer.setLink(bleLink);
        Screens.tap(overview, R.id.scanButton);
        services = Screens.next(overview);
        scan = (ScanActivity) Screens.next(services);
        StandIns.run(1);
        // The first scan row names the speaker from the settings.
        assertEquals(setup().getString("name"), rowName());
        Screens.tap(scan, R.id.setUpButton);
        setup = (SetupActivity) Screens.next(scan);
        StandIns.run(3);
    }

    private String rowName() {
        // Only the first row is read; these setups list a single speaker.
        return ((TextView) scan.getListView().getChildAt(0).findViewById(R.id.deviceNameText)).getText().toString();
    }

    private void typePassword(String password) throws InterruptedException {
        // At most 60 checks, no real sleep, 0.5 s simulated each: 30 s simulated.
        Screens.until(() -> passwordDialog() != null, 60, 0, 0.5);
        Dialog dialog = passwordDialog();
        assertEquals(StandIns.SSID, ((TextView) dialog.findViewById(R.id.wifiNameTextView)).getText().toString());
        ((EditText) dialog.findViewById(R.id.passwordEditText)).setText(password);
        dialog.findViewById(R.id.okButton).performClick();
        StandIns.run(0.5);
    }

    private static Dialog passwordDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it shows with its password box visible;
        // any other latest dialog gives null.
        return dialog != null && dialog.isShowing()
                && dialog.findViewById(R.id.passwordBox).getVisibility() == View.VISIBLE ? dialog : null;
    }

    private void assertConnected() throws InterruptedException {
        // Same budget as typePassword: up to 30 s simulated.
        Screens.until(() -> setup.findViewById(R.id.connectedBox).getVisibility() == View.VISIBLE, 60, 0, 0.5);
        assertEquals(setup.getString(R.string.connected), ((TextView) setup.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.connectedBox).getVisibility());
    }

    private static JSONObject setup() {
        // Null when the settings have no "setup" object.
        return Speaker.settings().optJSONObject("setup");
    }

    private static String password() throws Exception {
        // The first network's password, which the dialog's SSID check expects.
        return setup().getJSONArray("networks").getJSONObject(0).getString("password");
    }
}
