/*
 * Wraps the platform BLE scanner behind the Scanner interface. scan(true) starts a filtered,
 * low-latency scan and arms a timed stop. scan(false) cancels the timer, stops the platform scan
 * if one was started and reports onScanFinished, whether the owner, the timer or a scan failure
 * calls it. Each scan result is wrapped in an IDeviceBle and passed straight to the listener, so
 * one speaker may be reported more than once per scan. mScanning is the only state the calls
 * share.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.Scanner;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.device.IDeviceBle;

import java.util.Collections;

/**
 * Scans for speakers that advertise the BLE setup service of SetterBle. The scan stops by itself
 * after SCAN_PERIOD. Found devices are reported on the UI thread, where BluetoothLeScanner calls
 * back.
 */
public class ScannerBle implements Scanner {

    /**
     * Ten seconds, in milliseconds, before mStopScan ends a scan that is still running.
     */
    private static final long SCAN_PERIOD = 10000;

    private DeviceFoundListener mDeviceFoundListener;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set only after startScan has been called; it keeps stopScan from being called for a scan
     * that never started.
     */
    private boolean mScanning = false;
    /**
     * Bound to the main looper, so mStopScan runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One instance serves both startScan and stopScan, since the platform finds the scan to stop
     * by this callback object.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            mDeviceFoundListener.onDeviceFound(new IDeviceBle(result));
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed start ends the scan the same way as the timeout: the timer is removed and
            // the listener hears onScanFinished.
            scan(false);
        }
    };

    private final Runnable mStopScan = new Runnable() {
        @Override
        public void run() {
            scan(false);
        }
    };

    public ScannerBle(DeviceFoundListener deviceFoundListener, Context context) {
        mDeviceFoundListener = deviceFoundListener;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Stays null when the Bluetooth service is missing; scan then always takes its else branch
        // and only reports onScanFinished.
        mBluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    @Override
    public void scan(boolean enable) {
        // the scanner is there only while Bluetooth is on
        BluetoothLeScanner scanner = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                ? mBluetoothAdapter.getBluetoothLeScanner() : null;

        // With enable true but Bluetooth off, this falls to the else branch, so the caller gets
        // onScanFinished at once instead of a scan.
        if (enable && scanner != null) {
            mScanning = true;
            mHandler.postDelayed(mStopScan, SCAN_PERIOD);
            // Only devices advertising SetterBle.SERVICE_UUID are reported.
            ScanFilter filter = new ScanFilter.Builder()
                    .setServiceUuid(new ParcelUuid(SetterBle.SERVICE_UUID)).build();
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(Collections.singletonList(filter), settings, mScanCallback);
        } else {
            // removeCallbacks drops every pending post of mStopScan.
            mHandler.removeCallbacks(mStopScan);
            if (mScanning && scanner != null) {
                scanner.stopScan(mScanCallback);
            }
            mScanning = false;
            // Reported even when no scan was running, so each scan(false) call ends with
            // onScanFinished.
            mDeviceFoundListener.onScanFinished();
        }
    }

    @Override
    public boolean isScanning() {
        return mScanning;
    }
}
