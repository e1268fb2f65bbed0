// Stand-in for Android's Wi-Fi joining a configured network: DHCP (the soft AP's gateway on loopback), network state and its broadcast.
package com.valnovia.standin;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Robolectric's WifiManager switches the connection to the last enabled network on reconnect();
 * this adds what Android does next: DHCP info (the gateway is the setup speaker's soft AP address
 * when the network is its soft AP, else none), the network's capabilities (a soft AP has no
 * internet) and the CONNECTIVITY_ACTION broadcast.
 */
@Implements(WifiManager.class)
public class ShadowWifiStandIn extends ShadowWifiManager {

    @Implementation
    @Override
    protected boolean reconnect() {
        if (!super.reconnect()) {
            return false;
        }
        String ssid = getConnectionInfo().getSSID().replaceAll("^\"(.*)\"$", "$1");
        boolean softAp = ssid.equals(SetupSpeaker.softApSsid());
        DhcpInfo dhcp = new DhcpInfo();
        if (softAp) {
            // first octet in the lowest byte, as Android gives it
            String[] octets = SetupSpeaker.softApAddress().split("\\.");
            for (int i = 3; i >= 0; i--) {
                dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(octets[i]);
            }
        }
        setDhcpInfo(dhcp);
        SetupSpeaker.reachable(softAp);
        StandIns.capabilities(!softAp);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return true;
    }
}
