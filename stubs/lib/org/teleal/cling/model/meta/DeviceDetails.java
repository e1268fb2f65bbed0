// Small replacement of the unserved library org.teleal.cling: what a device description tells of a device.
package org.teleal.cling.model.meta;

import java.net.URL;

public class DeviceDetails {

    private final URL baseURL;
    private final String friendlyName;
    private final String serialNumber;

    public DeviceDetails(URL baseURL, String friendlyName, String serialNumber) {
        this.baseURL = baseURL;
        this.friendlyName = friendlyName;
        this.serialNumber = serialNumber;
    }

    /** The description's URLBase, null when it has none. */
    public URL getBaseURL() {
        return baseURL;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
