// Small replacement of the unserved library org.teleal.cling: who a found device is and where its description is.
package org.teleal.cling.model.meta;

import java.net.URL;

public class RemoteDeviceIdentity {

    private final String udn;
    private final URL descriptorURL;

    public RemoteDeviceIdentity(String udn, URL descriptorURL) {
        this.udn = udn;
        this.descriptorURL = descriptorURL;
    }

    /** The unique device name as the description gives it, e.g. "uuid:…". */
    public String getUdn() {
        return udn;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }
}
