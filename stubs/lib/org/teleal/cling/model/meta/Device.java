// Small replacement of the unserved library org.teleal.cling: a UPnP device.
package org.teleal.cling.model.meta;

/**
 * @param <I> its identity
 * @param <D> the type of its parent device
 * @param <S> the type of its services (this replacement reads no services)
 */
public abstract class Device<I extends RemoteDeviceIdentity, D extends Device<I, D, S>, S> {

    private final I identity;
    private final DeviceDetails details;

    protected Device(I identity, DeviceDetails details) {
        this.identity = identity;
        this.details = details;
    }

    public I getIdentity() {
        return identity;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** Null for a root device; embedded devices are not read, so every device here is a root. */
    public D getParentDevice() {
        return null;
    }

    public String getDisplayString() {
        return details.getFriendlyName() + " (" + identity.getUdn() + ")";
    }
}
