/*
 * Finds Wi-Fi access points whose SSID contains softap_ and reports each one to a
 * DeviceFoundListener, wrapped as an IDeviceSoftAp. Before Android P, scan(true) registers a
 * receiver for the scan-results broadcast and then starts an active scan, and each broadcast
 * re-reads the full result list. On P and later it reports the scan as finished at once and then
 * reports the cached results. scan(false) unregisters the receiver and reports the scan as
 * finished.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup.softap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.Scanner;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.device.IDeviceSoftAp;

import java.util.List;

public class ScannerSoftAp implements Scanner {

    private static final long SCAN_PERIOD = 10000;

    private DeviceFoundListener mDeviceFoundListener;
    private boolean mScanning = false;
    private WifiManager mWifiManager;
    private Context mContext;
    /**
     * The flag guards the receiver calls, because unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean isWifiReceiverRegistered = false;

    // Create Broadcast Receiver to handle whenever Android scans for Wifi
    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Each broadcast re-reads the whole list, so an access point seen earlier is reported
            // again.
            getScanResults();
        }
    };

    public ScannerSoftAp(DeviceFoundListener deviceFoundListener, Context mContext) {
        this.mDeviceFoundListener = deviceFoundListener;
        this.mContext = mContext;
        this.mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void scan(final boolean enable) {

        if (mWifiManager != null) {
            if (enable) {
                // The receiver is registered before startScan so that the results broadcast is not
                // missed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    mScanning = true;
                    registerWifiReceiver();
                    mWifiManager.startScan();
                } else {
                    // no active scan here, only the last known scan results are reported
                    mDeviceFoundListener.onScanFinished();
                    getScanResults();
                }
            } else {
                mScanning = false;
                unregisterWifiReceiver();
                mDeviceFoundListener.onScanFinished();
            }
        }
    }

    @Override
    public boolean isScanning() {
        // Only the pre-P path of scan sets this to true.
        return mScanning;
    }

    private void registerWifiReceiver() {
        if (!isWifiReceiverRegistered) {
            // Register Broadcast Receiver
            IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            mContext.registerReceiver(mWifiReceiver, intentFilter);

            isWifiReceiverRegistered = true;
        }
    }

    private void unregisterWifiReceiver() {
        if (isWifiReceiverRegistered) {
            mContext.unregisterReceiver(mWifiReceiver);

            isWifiReceiverRegistered = false;
        }
    }

    private void getScanResults() {
        if (mWifiManager != null) {
            List<ScanResult> results = mWifiManager.getScanResults();
            for (ScanResult scanResult : results) {
                // This is a substring match, not a prefix match, so an SSID such as home_softap_2
                // also passes.
                if (scanResult.SSID.contains("softap_")) {
                    mDeviceFoundListener.onDeviceFound(new IDeviceSoftAp(scanResult));
                }
            }
        }
    }
}
