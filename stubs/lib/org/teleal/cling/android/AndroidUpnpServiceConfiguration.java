// Small replacement of the unserved library org.teleal.cling: the settings of an AndroidUpnpServiceImpl.
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

import org.teleal.cling.model.types.ServiceType;

import java.net.InetSocketAddress;

public class AndroidUpnpServiceConfiguration {

    /** System property "host:port" where a search goes; the SSDP multicast group when unset. */
    public static final String SEARCH_ADDRESS = "cling.search.address";

    /** The search goes out on the default route, so the Wi-Fi manager is not needed here. */
    public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
    }

    /** This replacement runs no registry maintenance: devices leave the registry only when all are removed. */
    public int getRegistryMaintenanceIntervalMillis() {
        return 1000;
    }

    /** The service types a search asks for; null searches for every device. */
    public ServiceType[] getExclusiveServiceTypes() {
        return null;
    }

    public InetSocketAddress getSearchAddress() {
        String address = System.getProperty(SEARCH_ADDRESS, "239.255.255.250:1900");
        int colon = address.lastIndexOf(':');
        return new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }
}
