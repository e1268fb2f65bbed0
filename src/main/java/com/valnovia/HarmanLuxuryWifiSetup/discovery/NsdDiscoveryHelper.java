/*
 * Finds devices that advertise the DNS-SD type in SERVICE_TYPE through Android's NsdManager and
 * reports them to the callbacks kept by the base class. Each found service is resolved, and a
 * successful resolve becomes a DeviceRowEntry passed to onDeviceAdded. A lost service is reported
 * by its service name, the same value the entry carries in its last two fields. The helper itself
 * is the discovery listener, and NsdManager rejects a listener that is already registered or not
 * registered, so startDiscovery and stopDiscovery must alternate.
 */
package com.valnovia.HarmanLuxuryWifiSetup.discovery;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceRowEntry;

public class NsdDiscoveryHelper extends AbstractDiscoveryHelper implements NsdManager.DiscoveryListener, NsdManager.ResolveListener {
    public static final String TAG = "NsdHelper";
    public static final String SERVICE_TYPE = "_sueGrouping._tcp.";
    
    interface NsdCallbacks {
    }
    
    private NsdManager _nsdManager;

    /**
     * @param discoveryID what name should we use to identify this discover
     * @param callbacks callbacks notified about added and removed devices
     */
    public NsdDiscoveryHelper(Context context, String discoveryID, Discovery.DeviceAddedCallbacks callbacks) {
        super(context, discoveryID, callbacks);
        _nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }
        
    public void startDiscovery() {
        _nsdManager.discoverServices(
            SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, this
        );
    }
    
    /**
     * resume after {@link #stopDiscovery()}
     */
    public void restartDiscovery() {
        // Reuses this object as the listener, so it only works once stopDiscovery has unregistered
        // it.
        startDiscovery();
    }
    
    public void stopDiscovery() {
        _nsdManager.stopServiceDiscovery(this);
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
        Log.v(TAG, "Service discovery started");
    }

    @Override
    public void onServiceFound(NsdServiceInfo service) {  
        Log.v(TAG, "Service discovery success " + service.getServiceName() + " port " + service.getPort());  
        // Resolution is requested before the type check, so a service of another type is still
        // resolved and added; the check below only logs it.
        resolve(service);
        if (!service.getServiceType().equals(SERVICE_TYPE)) {
            Log.v(TAG, "Unknown Service Type: " + service.getServiceType());
        }
    }
    
    @Override
    public void onServiceLost(NsdServiceInfo service) {
        Log.v(TAG, "service lost" + service);
        // Removal is keyed by service name, the value onServiceResolved stores in the entry's last
        // two fields.
        _callbacks.onDeviceRemoved(service.getServiceName());  
    }


    public void onDiscoveryStopped(String serviceType) {
        Log.v(TAG, "Discovery stopped: " + serviceType);           
    }

    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        Log.v(TAG, "Discovery failed: Error code:" + errorCode);
    }

    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        Log.v(TAG, "Discovery failed: Error code:" + errorCode);
    }
    
    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        // FAILURE_ALREADY_ACTIVE starts a new resolve at once with a fresh listener, with no delay
        // or count; any other code is only logged, and that service is not added.
        if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE) {
            Log.v(TAG, "error code: " + errorCode + " resolve service already active");
            resolve(serviceInfo);
        } else {
            Log.v("NsdHelper.ResolveListener", "something bad happened - error code: " + errorCode);
        }
    }
    
    // a listener may serve one resolve only
    private void resolve(NsdServiceInfo service) {
        // The anonymous listener forwards both outcomes to this class's onResolveFailed and
        // onServiceResolved, so the retry and the entry building each exist only once.
        _nsdManager.resolveService(service, new NsdManager.ResolveListener() {
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                NsdDiscoveryHelper.this.onResolveFailed(serviceInfo, errorCode);
            }

            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                NsdDiscoveryHelper.this.onServiceResolved(serviceInfo);
            }
        });
    }

    public void onServiceResolved(NsdServiceInfo serviceInfo) {
        Log.v(TAG, "service resolved successful - IP: " + serviceInfo.getHost() + ", Port: " + serviceInfo.getPort());
        // The host address is both the entry's first field and the key passed to
        // Discovery.getFriendlyName; port and service name come from the resolved info.
        String ipAddress = serviceInfo.getHost().getHostAddress();
        DeviceRowEntry dre = new DeviceRowEntry(ipAddress, serviceInfo.getPort(),
            Discovery.getFriendlyName(ipAddress), "", serviceInfo.getServiceName(),
            serviceInfo.getServiceName());
        _callbacks.onDeviceAdded(dre);
    }

}
