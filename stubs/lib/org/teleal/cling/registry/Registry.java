// Small replacement of the unserved library org.teleal.cling: the devices found so far, and their listeners.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {

    private final List<RemoteDevice> devices = new ArrayList<RemoteDevice>();
    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<DefaultRegistryListener>();

    public void addListener(DefaultRegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized Collection<RemoteDevice> getDevices() {
        return new ArrayList<RemoteDevice>(devices);
    }

    /** Adds a device whose UDN is not known yet and tells the listeners; a known UDN is ignored. */
    public void addDevice(RemoteDevice device) {
        synchronized (this) {
            for (RemoteDevice known : devices) {
                if (known.getIdentity().getUdn().equals(device.getIdentity().getUdn())) {
                    return;
                }
            }
            devices.add(device);
        }
        for (DefaultRegistryListener listener : listeners) {
            listener.remoteDeviceAdded(this, device);
        }
    }

    /** Removes every device, telling the listeners; the listeners stay, and a new search fills it again. */
    public void removeAllRemoteDevices() {
        List<RemoteDevice> removed;
        synchronized (this) {
            removed = new ArrayList<RemoteDevice>(devices);
            devices.clear();
        }
        for (RemoteDevice device : removed) {
            for (DefaultRegistryListener listener : listeners) {
                listener.remoteDeviceRemoved(this, device);
            }
        }
    }
}
