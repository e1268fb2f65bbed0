// Small replacement of the unserved library org.teleal.cling: a device found on the network.
package org.teleal.cling.model.meta;

public class RemoteDevice extends Device<RemoteDeviceIdentity, RemoteDevice, Object> {

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceDetails details) {
        super(identity, details);
    }
}
