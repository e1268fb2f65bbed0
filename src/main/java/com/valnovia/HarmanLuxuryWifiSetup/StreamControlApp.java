/*
 * Application subclass that keeps several one-time user flags and a test-mode switch in the
 * default shared preferences, and caches them in fields for quick reads. onCreate stores the
 * application context, subscribes this object to the StreamControlWifiManager singleton, and
 * registers that same singleton as a broadcast receiver for two Wi-Fi actions. It then loads every
 * flag from preferences. Each setter writes its key with a synchronous commit and updates the
 * cached field only when the commit succeeds, so a cached field never differs from what was
 * stored. The static helpers read the context set in onCreate, so they must not be called before
 * it runs.
 */
package com.valnovia.HarmanLuxuryWifiSetup;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valnovia.HarmanLuxuryWifiSetup.helper.StreamControlWifiManager;

import java.util.Arrays;
import java.util.List;

public class StreamControlApp extends Application implements StreamControlWifiManager.StreamControlWifiManagerCallback {
    // Member Fields
    private static final String LICENSE_AGREEMENT_ACCEPTED = "LicenseAgreementAccepted";
    /**
     * These strings are the stored preference keys; renaming one makes values already saved under
     * the old key unreadable, and the flag falls back to false.
     */
    private static final String PRIVACY_STATEMENT_ACCEPTED = "PrivacyStatementAccepted";
    private static final String INFO_ACTIVITY_OPENED = "InfoActivityOpened";
    private static final String CREATE_GROUPS_OPENED = "createGroupsOpened";
    private static final String XIAOWEI_SETUP_OPENED = "xiaoweiSetupOpened";
    private static final String TEST_MODE = "TestMode";

    // Private
    private static final String TAG = "StreamControlApp";
    /**
     * getUpdateLink chooses between this and _testLink based on _testMode.
     */
    private static final String _productLink = "https://updates.example/HKCitation/hk_citation_config.json";
    private static final String _testLink = "https://updates.example/Testing/HKCitation/hk_citation_config.json";
    /**
     * Static so the static helpers can reach it; it stays null until onCreate, so calling those
     * helpers earlier throws a NullPointerException.
     */
    private static Context _context;
    /**
     * Static, unlike the other flags, but it is still only written by onCreate and setTestMode.
     */
    private static boolean _testMode;

    // Local Fields
    private boolean _licenseAgreementAccepted = false;
    private boolean _privacyStatementAccepted = false;
    private boolean _infoActivityOpened = false;
    private boolean _createGroupsOpened = false;
    private boolean _xiaoweiSetupOpened = false;
    /**
     * The same singleton serves as the callback source and as the registered broadcast receiver.
     */
    private StreamControlWifiManager _wifiReceiver = StreamControlWifiManager.instance();
    /**
     * Not persisted, so it is false again in every new process.
     */
    private boolean _updateChecked = false;


    @Override
    public void onCreate() {
        super.onCreate();

        _context = getApplicationContext();

        // onWifiStateChanged below is reached through this subscription.
        _wifiReceiver.subscribeCallback(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // Registered on the application, so the receiver lives as long as the process.
        registerReceiver(_wifiReceiver, filter);

        // Missing keys read as false, so a fresh install starts with every flag off and the
        // product update link.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        _licenseAgreementAccepted = prefs.getBoolean(LICENSE_AGREEMENT_ACCEPTED, false);
        _privacyStatementAccepted = prefs.getBoolean(PRIVACY_STATEMENT_ACCEPTED, false);
        _infoActivityOpened = prefs.getBoolean(INFO_ACTIVITY_OPENED, false);
        _createGroupsOpened = prefs.getBoolean(CREATE_GROUPS_OPENED, false);
        _xiaoweiSetupOpened = prefs.getBoolean(XIAOWEI_SETUP_OPENED, false);
        _testMode = prefs.getBoolean(TEST_MODE, false);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        return _context;
    }

    /**
     * Returns true, if we are running on a tablet, false otherwise.
     */
    public static boolean isTabletMode() {
        // Only the size bits of screenLayout are compared, so LARGE and XLARGE count as tablet;
        // for example, a NORMAL phone screen returns false.
        return ((_context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static List<String> getAcceptedClientManufacturers() {
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(_context.getResources().getStringArray(R.array.manufacturers));
    }

    public static int getOrientation() {
        // Returns one of the Configuration.ORIENTATION_ constants for the current configuration.
        return getAppContext().getResources().getConfiguration().orientation;
    }

    public boolean getUpdateChecked() {
        return _updateChecked;
    }

    public void setUpdateChecked(boolean value) {
        _updateChecked = value;
    }

    public boolean isTestMode() {
        return _testMode;
    }

    public boolean setTestMode(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(TEST_MODE, value);

        // commit writes synchronously and returns false on failure; in that case _testMode keeps
        // its old value and the caller sees false.
        boolean succes = edit.commit();
        if (succes)
            _testMode = value;
        return succes;
    }

    public String getUpdateLink() {
        // For example, after setTestMode(true) has succeeded this returns the testing link, and it
        // returns the product link otherwise.
        if (_testMode) return _testLink;
        return _productLink;
    }

    public boolean isLicenseAgreementAccepted() {
        return _licenseAgreementAccepted;
    }

    /**
     * Same pattern as setTestMode: the field changes only if the commit returns true.
     */
    public boolean setLicenseAgreementAccepted(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(LICENSE_AGREEMENT_ACCEPTED, value);

        boolean succes = edit.commit();
        if (succes)
            _licenseAgreementAccepted = value;
        return succes;
    }

    public boolean isPrivacyStatementAccepted() {
        return _privacyStatementAccepted;
    }

    public boolean setPrivacyStatementAccepted(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PRIVACY_STATEMENT_ACCEPTED, value);

        boolean succes = edit.commit();
        if (succes)
            _privacyStatementAccepted = value;
        return succes;
    }

    public boolean wasInfoActivityOpened() {
        return _infoActivityOpened;
    }

    /**
     * Writing false clears the flag, so the "first open" state can be reset.
     */
    public boolean setInfoActivityOpened(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(INFO_ACTIVITY_OPENED, value);

        boolean succes = edit.commit();
        if (succes)
            _infoActivityOpened = value;
        return succes;
    }

    public boolean wasCreateGroupsOpened() {
        return _createGroupsOpened;
    }

    public boolean setCreateGroupsOpened(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(CREATE_GROUPS_OPENED, value);

        boolean succes = edit.commit();
        if (succes)
            _createGroupsOpened = value;
        return succes;
    }

    public boolean wasXiaoweiSetupOpened() {
        return _xiaoweiSetupOpened;
    }

    /**
     * Follows the same commit-then-cache rule as the other setters.
     */
    public boolean setXiaoweiSetupOpened(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(XIAOWEI_SETUP_OPENED, value);

        boolean succes = edit.commit();
        if (succes)
            _xiaoweiSetupOpened = value;
        return succes;
    }

    @Override
    public void onWifiStateChanged(final boolean isConnected) {
        if (isConnected)
            Log.v(TAG, "wifi connected.");
        else
            Log.v(TAG, "wifi disconnected.");
    }
}
