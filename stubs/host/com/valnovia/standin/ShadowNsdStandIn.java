// Stand-in for the network's DNS-SD: answers the app's NsdManager with the speakers of the settings file.
package com.valnovia.standin;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Robolectric's NsdManager only records listeners; this one also answers them, on the main looper:
 * every answering speaker with "nsd" is found under its UUID and resolves to its address and port.
 */
@Implements(NsdManager.class)
public class ShadowNsdStandIn extends ShadowNsdManager {
    static final String SERVICE_TYPE = "_sueGrouping._tcp.";

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    @Implementation
    protected void discoverServices(final String serviceType, int protocolType, final NsdManager.DiscoveryListener listener) {
        super.discoverServices(serviceType, protocolType, listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDiscoveryStarted(serviceType);
                for (Speaker speaker : Speaker.all()) {
                    // Only the settings' speakers that have nsd and are answering are found, and
                    // only for this one service type. No onServiceLost is ever sent, so a speaker
                    // that later stops answering stays found.
                    if (speaker.nsd && speaker.answering && SERVICE_TYPE.equals(serviceType)) {
                        NsdServiceInfo info = new NsdServiceInfo();
                        info.setServiceName(speaker.uuid);
                        info.setServiceType(serviceType);
                        listener.onServiceFound(info);
                    }
                }
            }
        });
    }

    @Override
    @Implementation
    protected void resolveService(final NsdServiceInfo serviceInfo, final NsdManager.ResolveListener listener) {
        super.resolveService(serviceInfo, listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Speaker speaker : Speaker.all()) {
                    if (speaker.uuid.equals(serviceInfo.getServiceName())) {
                        try {
                            serviceInfo.setHost(InetAddress.getByName(speaker.address));
                        } catch (UnknownHostException e) {
                            break;
                        }
                        serviceInfo.setPort(speaker.port);
                        listener.onServiceResolved(serviceInfo);
                        return;
                    }
                }
                // A name that matches no speaker, or an address that does not parse, fails with
                // FAILURE_INTERNAL_ERROR.
                listener.onResolveFailed(serviceInfo, NsdManager.FAILURE_INTERNAL_ERROR);
            }
        });
    }
}
