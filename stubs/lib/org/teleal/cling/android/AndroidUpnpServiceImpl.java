// Small replacement of the unserved library org.teleal.cling: the Android service that finds UPnP devices.
package org.teleal.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

/** Bound clients get a binder that is the {@link AndroidUpnpService}. */
public class AndroidUpnpServiceImpl extends Service {

    private Registry registry;
    private ControlPoint controlPoint;
    private final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        // Cling starts a UPnP stack listening on the network here; this stub builds only an empty
        // registry and a control point that stays silent until search() is called.
        AndroidUpnpServiceConfiguration configuration = createConfiguration(
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        registry = new Registry();
        controlPoint = new ControlPoint(configuration, registry);
    }

    protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
        return new AndroidUpnpServiceConfiguration(wifiManager);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        controlPoint.shutdown();
        registry.removeAllRemoteDevices();
        super.onDestroy();
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        public Registry getRegistry() {
            return registry;
        }

        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
