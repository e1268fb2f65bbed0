/*
 * Discovers UPnP devices through a bound Cling Android service and reports them to the base
 * class's callbacks as DeviceRowEntry objects. The constructor only starts the bind; until
 * onServiceConnected stores the binder, upnpService is null, and startDiscovery and stopDiscovery
 * do nothing. On connection the registry listener is attached, devices already in the registry are
 * replayed through it, and a network search is sent. Later registry events go through the same
 * listener, which filters by friendly name before calling onDeviceAdded and reports removals by
 * device UDN.
 */
package com.valnovia.HarmanLuxuryWifiSetup.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceRowEntry;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

public class UpnpDiscoveryHelper extends AbstractDiscoveryHelper {
    private static final String TAG = "UpnpHelper";
    private AndroidUpnpService upnpService;
    
    
    /**
     * Holds the only writes to upnpService: set when the service connects, cleared when it
     * disconnects.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            upnpService = null;
            Log.v(TAG, "upnp service disconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            upnpService = (AndroidUpnpService) service;
            // The listener is attached before the replay and the search, so devices the search
            // finds afterwards reach it through registry events.
            upnpService.getRegistry().addListener(listener);
            Log.v(TAG, "upnp service connected");
            for (Device<?, ?, ?> dev : upnpService.getRegistry().getDevices()) {
                listener.deviceAdded(dev);            
                Log.v(TAG, "upnp onServiceConnected device added: " + dev.getDisplayString() + "\n" + dev.getDetails().getFriendlyName() + dev.getIdentity().getUdn().toString());
            }
            upnpService.getControlPoint().search();
        }
        
    };
    
    DiscoveryRegistryListener listener = new DiscoveryRegistryListener();

    /**
     * @param discoveryID a (if possible unique) ID for this discovery
     * @param callbacks callback to be called on device added
     */
    public UpnpDiscoveryHelper(Context context, String discoveryID, Discovery.DeviceAddedCallbacks callbacks) {
        super(context, discoveryID, callbacks);
        context.bindService(
                new Intent(context, AndroidUpnpServiceImpl.class),
                conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void startDiscovery() {
        if (upnpService != null) {
        	//If some device is already present in registry or on search, then those should be set to CallbackAdded.
            if (upnpService.getRegistry().getDevices().size() == 0) {
                // With an empty registry a new search is sent; otherwise the known devices are
                // replayed, and no search is sent this time.
                upnpService.getControlPoint().search();
            } else {
            	for (Device<?, ?, ?> dev : upnpService.getRegistry().getDevices()) {
                    // A device already reported in onServiceConnected or an earlier start is
                    // passed to onDeviceAdded again here, so callbacks can see the same device
                    // more than once.
                    listener.deviceAdded(dev);
                    Log.v(TAG, "upnp startDiscovery device added: " + dev.getDisplayString()+" - "+dev.getIdentity().getUdn().toString());
                }
            }
        }
    }
    
    @Override
    public void stopDiscovery() {
        if (upnpService != null) {
            // Empties the service's registry, so the next startDiscovery searches afresh.
            upnpService.getRegistry().removeAllRemoteDevices();
            Log.v(TAG, "upnp stopDiscovery");
        }
    }
    
    @Override
    public void restartDiscovery() {
        Log.v(TAG, "upnp restartDiscovery");
        // Clearing the remote devices first means startDiscovery finds an empty registry and sends
        // a fresh search, unless non-remote devices remain in it.
        stopDiscovery();
        startDiscovery();
    }
    
    /**
     * UPnP service with a custom configuration
     */
    protected class DiscoveryUpnpService extends AndroidUpnpServiceImpl {
        
        @Override
        protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
            return new AndroidUpnpServiceConfiguration(wifiManager) {

                @Override
                public int getRegistryMaintenanceIntervalMillis() {
                    // Registry maintenance runs every 7000 ms, that is every 7 seconds.
                    return 7000;
                }
                
                @Override
                public ServiceType[] getExclusiveServiceTypes() {
                    // restrict to the SwitchPower service type
                    return new ServiceType[] {new UDAServiceType("SwitchPower")};
                }

            };
        }
        
    }
    
    
    private class DiscoveryRegistryListener extends DefaultRegistryListener {
        
        @SuppressWarnings("unchecked")
        public void deviceAdded(Device device) {
            
			// Devices that lack details or identity are dropped without a log line.
			if (device.getDetails() != null && device.getIdentity() != null) {
			    
			    String hostname;
				int port;
	
			    if(device.getDetails().getBaseURL() != null) {
					hostname = device.getDetails().getBaseURL().getHost();
					port = device.getDetails().getBaseURL().getPort();
			    } else {
			        RemoteDeviceIdentity identity = (RemoteDeviceIdentity) device.getIdentity();
			        hostname = identity.getDescriptorURL().getHost().toString();
			        port = identity.getDescriptorURL().getPort();
			    }
				
				// A null name would fail at toLowerCase.
				String friendlyName = device.getDetails().getFriendlyName();
	
				// Holds the same friendly name, so the entry's third, fifth and sixth fields all
				// carry that one value.
				String serviceName = device.getDetails().getFriendlyName();
				
				// only accept devices whose friendly name contains "stream"
				if (friendlyName.toLowerCase().contains("stream")) {
	                // The match ignores case: "Kitchen STREAM" is accepted, "Kitchen Speaker" is
	                // not.
	                Log.v(TAG, "device added: " + device.getDisplayString());
	                DeviceRowEntry dre = new DeviceRowEntry(
	                		hostname,  // domain
	                        port,
	                        friendlyName, // Friendly Name 
	                        "", 
	                        serviceName, 
	                        serviceName); // service name
	                // A child device gets its source UUID from its parent's serial number; a root
	                // device gets none here.
	                if(device.getParentDevice() != null) {
                        Log.v(TAG, "device parent: " + device.getParentDevice().getDetails().getSerialNumber());
                        dre.setSourceUUID(device.getParentDevice().getDetails().getSerialNumber());
                    }
	                Log.v(TAG, "upnp DiscoveryRegistryListener device added: " + 
	                        device.getDisplayString() + "\n" + device.getIdentity().getUdn().toString());
	                _callbacks.onDeviceAdded(dre);
	            }
			}
        }
        
        public void deviceRemoved(Device device) {
            Log.v(TAG, "upnp device removed: " + device.getDisplayString()+" - "+device.getIdentity().getUdn().toString());
            // The removal key is the UDN string, while the added entry carries the friendly name
            // in its name fields.
            _callbacks.onDeviceRemoved(device.getIdentity().getUdn().toString());
        }

        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            Log.v(TAG, "remoteDeviceAdded() {");
            Log.v(TAG, "	DisplayString:	" + device.getDisplayString());
            Log.v(TAG, "	FriendlyName:	" + device.getDetails().getFriendlyName());
            Log.v(TAG, "	UUID:		" + device.getIdentity().getUdn().toString());
            if(device.getParentDevice() != null) {
                Log.v(TAG, "	Parent UUID: " + device.getParentDevice().getDetails().getSerialNumber());
            }
            Log.v(TAG, "}");
            // Only logs; the choice to accept or drop the device is made in deviceAdded.
            deviceAdded(device);
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            Log.v(TAG, "upnp remote device removed: " + device.getDisplayString() + " - " + device.getIdentity().getUdn().toString());
            deviceRemoved(device);
        }
        
    }

}
