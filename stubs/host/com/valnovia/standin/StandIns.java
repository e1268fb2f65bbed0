// The host's part under Robolectric: starts the stand-ins that the app reaches outside its own code.
package com.valnovia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Speakers from the settings file, their UPnP side on loopback, Wi-Fi on and connected, and the
 * UPnP service bound as Android would bind it; Bluetooth and location on, and the speaker in setup
 * mode (SetupSpeaker).
 */
public final class StandIns {
    public static final String SSID = "HomeNet";

    private static SsdpStandIn ssdp;
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();
    private static final Set<Activity> left = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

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
        UpdateServerStandIn.start();
        wifi(true);
        // the phone knows its network; Bluetooth, location and its permission are on for the setup
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"" + SSID + "\"";
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(home);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SetupSpeaker.start();
    }

    /** The active network's capabilities: Wi-Fi, with validated internet access or none */
    static void capabilities(boolean internet) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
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
        if (on) {
            capabilities(true);
        }
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        app.sendStickyBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Starts an activity as Android does: one that finishes in onCreate goes no further */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        controllers.put(controller.get(), controller);
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** The activity goes to the background as another one covers it */
    public static void leave(Activity caller) {
        ActivityController<?> controller = controllers.get(caller);
        if (controller != null && !caller.isFinishing()) {
            controller.pause().stop();
            left.add(caller);
        }
    }

    /** Hands the result of an activity that finished to the one that started it, and ends it, as Android does; a caller that finishes on it is not resumed */
    public static void result(Activity done, Activity caller) {
        ActivityController<?> controller = controllers.remove(done);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        boolean back = left.remove(caller);
        if (back) {
            controllers.get(caller).restart();
        }
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        if (back && !caller.isFinishing()) {
            controllers.get(caller).resume();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Closes the app as Android does: every activity still there is paused, stopped and destroyed */
    public static void close() {
        for (ActivityController<?> controller : new ArrayList<ActivityController<?>>(controllers.values())) {
            controller.close();
        }
        controllers.clear();
        left.clear();
    }

    /** Runs the main looper for that many simulated seconds, letting background work land; speakers tick each second */
    public static void run(double seconds) {
        for (int ms = 0; ms < seconds * 1000; ms += 100) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long second = SystemClock.uptimeMillis() / 1000;
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (SystemClock.uptimeMillis() / 1000 != second) {
                Speaker.tick();
            }
        }
    }
}
