/*
 * Funnels three reports that Wi-Fi is on into notifyWifiEnabled: the button, the check in onResume
 * and the sticky state broadcast. A flag there lets the listener fire at most once per fragment
 * instance. The receiver is registered only between onResume and onPause. onResume uses
 * mWifiManager, which onCreateView sets, so it relies on the view being created first.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valnovia.HarmanLuxuryWifiSetup.R;

/**
 * Page shown while Wi-Fi is off. Its button switches Wi-Fi on; the listener is told once Wi-Fi is
 * on, whoever switched it on.
 */
public class WifiFragment extends Fragment {

    private WifiEnableListener mListener;
    private WifiManager mWifiManager;
    /**
     * Never reset, so a fragment instance notifies at most once; a new instance starts again at
     * false.
     */
    private boolean mWifiEnabledNotified = false;

    // WIFI_STATE_CHANGED is sticky, so registering also delivers the current state.
    private final BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                    == WifiManager.WIFI_STATE_ENABLED) {
                notifyWifiEnabled();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_wifi, container, false);
        // Taken from the application context, so the manager is not tied to the activity.
        mWifiManager = (WifiManager) inflater.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        fragmentView.findViewById(R.id.wifiOnButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch may not take effect at once; if isWifiEnabled is still false, the
                // receiver notifies when the state reaches ENABLED.
                mWifiManager.setWifiEnabled(true);
                if (mWifiManager.isWifiEnabled()) {
                    notifyWifiEnabled();
                }
            }
        });
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        requireContext().registerReceiver(mWifiStateReceiver,
                new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // The sticky broadcast may report the same state right after registration; the flag keeps
        // this to one listener call.
        if (mWifiManager.isWifiEnabled()) {
            notifyWifiEnabled();
        }
    }

    @Override
    public void onPause() {
        // Matches the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        requireContext().unregisterReceiver(mWifiStateReceiver);
        super.onPause();
    }

    private void notifyWifiEnabled() {
        // With no listener, the flag stays false, so a later event can still notify once a
        // listener has been set.
        if (!mWifiEnabledNotified && mListener != null) {
            mWifiEnabledNotified = true;
            mListener.onWifiEnabled();
        }
    }

    public interface WifiEnableListener {
        void onWifiEnabled();
    }

    /**
     * Set by the host activity when the fragment attaches.
     */
    public void setWifiEnableListener(WifiEnableListener listener) {
        mListener = listener;
    }
}
