// Small replacement of the unserved library org.teleal.cling: a UPnP service type.
package org.teleal.cling.model.types;

public class ServiceType {

    private final String namespace;
    private final String type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    /** The search target form, e.g. "urn:schemas-upnp-org:service:SwitchPower:1". */
    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }
}
