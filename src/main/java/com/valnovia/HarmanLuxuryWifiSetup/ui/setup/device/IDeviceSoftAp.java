/*
 * Wraps an Android Wi-Fi ScanResult as an IDevice, using its SSID as the name and its BSSID as the
 * address.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup.device;

import android.net.wifi.ScanResult;

public class IDeviceSoftAp implements IDevice {

    private final ScanResult ap;

    public IDeviceSoftAp(ScanResult ap) {
        this.ap = ap;
    }

    @Override
    public String getName() {
        return ap.SSID;
    }
    @Override
    public String getAddress() {
        return ap.BSSID;
    }

    public ScanResult getAp()
    {
        return ap;
    }

    /**
     * Two wrappers are equal when their BSSIDs match, so the same access point from separate scans
     * compares equal. hashCode uses the BSSID too, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (!(obj instanceof IDeviceSoftAp))
            return false;

        IDeviceSoftAp iDevSoftAp = (IDeviceSoftAp) obj;
        return ap.BSSID.equals(iDevSoftAp.getAddress());
    }

    @Override
    public int hashCode()
    {
        return ap.BSSID.hashCode();
    }
}
