package com.valnovia.HarmanLuxuryWifiSetup.discovery;

import android.content.Context;

/**
 * A way of finding speakers; reports them to the callbacks.
 */
public abstract class AbstractDiscoveryHelper {

    protected Context _context;
    protected String _discoveryID;
    protected Discovery.DeviceAddedCallbacks _callbacks;

    /**
     * @param discoveryID name identifying this discovery
     * @param callbacks   notified about added and removed devices
     */
    public AbstractDiscoveryHelper(Context context, String discoveryID, Discovery.DeviceAddedCallbacks callbacks) {
        _context = context;
        _discoveryID = discoveryID;
        _callbacks = callbacks;
    }

    public abstract void startDiscovery();

    public abstract void stopDiscovery();

    public abstract void restartDiscovery();
}
