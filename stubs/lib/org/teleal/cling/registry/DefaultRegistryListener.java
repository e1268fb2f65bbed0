// Small replacement of the unserved library org.teleal.cling: hears of devices that enter or leave a registry.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.RemoteDevice;

public class DefaultRegistryListener {

    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
    }

    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
    }
}
