// The host's part under Robolectric: starts the stand-ins that the app reaches outside its own code.
package com.valnovia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Speakers from the settings file, their UPnP side on loopback, Wi-Fi on and connected, and the
 * UPnP service bound as Android would bind it.
 */
public final class StandIns {
    public static final String SSID = "HomeNet";

    private static SsdpStandIn ssdp;

    private StandIns() {
    }

    public static void start() throws IOException {
        Speaker.reload();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImpl.class),
                Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get().onBind(new Intent()));
        if (ssdp != null) {
            ssdp.close();
        }
        ssdp = SsdpStandIn.start();
        wifi(true);
    }

    /** Wi-Fi on and connected to SSID, or off; the network state broadcast tells the app */
    public static void wifi(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(on);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(on ? SSID : "<unknown ssid>");
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        app.sendStickyBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Starts an activity as Android does: one that finishes in onCreate goes no further */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** Runs the main looper for that many simulated seconds, letting background work land */
    public static void run(double seconds) {
        for (int ms = 0; ms < seconds * 1000; ms += 100) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
