package com.valnovia.HarmanLuxuryWifiSetup.ui.setup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.valnovia.HarmanLuxuryWifiSetup.StreamControlApp;

/**
 * Tells the consumer, asynchronously on the UI thread, whether the active network has internet
 * access. The answer comes from the platform's network state (from M on, the network must be
 * validated); no host is contacted.
 */
public class InternetCheck {

    public interface Consumer {
        void accept(Boolean hasInternet);
    }

    public InternetCheck(final Consumer consumer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                consumer.accept(hasInternet());
            }
        });
    }

    private static boolean hasInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) StreamControlApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
