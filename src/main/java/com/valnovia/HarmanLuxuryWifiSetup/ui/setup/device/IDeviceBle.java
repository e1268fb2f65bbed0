/*
 * Presents one BLE scan result as a setup device, reading the name and address from that result on
 * each call.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup.device;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

public class IDeviceBle implements IDevice {

    /**
     * Held as delivered by the scanner.
     */
    private final ScanResult result;

    public IDeviceBle(ScanResult result) {
        this.result = result;
    }

    /**
     * The advertised name, else the name the phone knows the device by (may be null).
     */
    @Override
    public String getName() {
        ScanRecord record = result.getScanRecord();
        String name = record != null ? record.getDeviceName() : null;
        // A null from both sources is returned as null.
        return name != null ? name : result.getDevice().getName();
    }
    @Override
    public String getAddress() {
        // The platform's address string, which ScannerBle's callers can hand to SetterBle.connect.
        return result.getDevice().getAddress();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (!(obj instanceof IDeviceBle))
            return false;

        IDeviceBle iDevBle = (IDeviceBle) obj;
        // Results are equal when their addresses match, so repeated results for one speaker
        // compare equal.
        return getAddress().equals(iDevBle.getAddress());
    }
}
