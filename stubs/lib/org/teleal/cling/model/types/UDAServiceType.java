// Small replacement of the unserved library org.teleal.cling: a service type of the UPnP forum.
package org.teleal.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}
