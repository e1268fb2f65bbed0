package com.valnovia.HarmanLuxuryWifiSetup.ui.setup;

import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.device.IDevice;

/**
 * Interface for the low-level scanner implementations (BLE scanner, SoftAP scanner)
 */
public interface Scanner {

    /**
     *
     * @return true if scanning is active at the moment
     */
    boolean isScanning();

    /**
     * Starts or stops scanning.
     * @param enable true to start scanning, false to stop scan
     */
    void scan(boolean enable);

    /**
     * Implemented by ScanActivity, which adds each found device to its list and ignores devices
     * already listed.
     */
    interface DeviceFoundListener {

        /**
         * Callback that will be executed when a new device is found
         * @param device parsed device information
         */
        void onDeviceFound(IDevice device);

        /**
         * Callback that will be executed when scan is finished
         */
        void onScanFinished();
    }
}
