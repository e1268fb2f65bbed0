/*
 * Minimal contract for a discovered device: a display name and an address.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup.device;

public interface IDevice {
    String getName();
    String getAddress();
}
