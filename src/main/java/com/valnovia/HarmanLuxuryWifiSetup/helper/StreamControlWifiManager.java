/*
 * Tracks whether Wi-Fi is connected by receiving network broadcasts, and passes each change on to
 * subscribed callbacks. A shared instance is created lazily by instance(), but the public
 * constructor still allows separate receivers, each with its own state. onReceive updates the
 * cached flag from the network-state broadcast. It calls every subscriber only when the flag
 * actually flips, and isConnected reads that cached flag.
 */
package com.valnovia.HarmanLuxuryWifiSetup.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StreamControlWifiManager extends BroadcastReceiver {
    private final String TAG =
            StreamControlWifiManager.class.getSimpleName();

    private static StreamControlWifiManager _instance;

    //
    // Public Types
    //
    public interface StreamControlWifiManagerCallback {
        /**
         * Called synchronously from onReceive, only when the flag changes, with the new value.
         */
        public void onWifiStateChanged(boolean connected);
    }

    //
    // Private
    //
    private Map<String, StreamControlWifiManagerCallback> _mapCallbacks = new ConcurrentHashMap<>();
    /**
     * Last state seen. It starts disconnected, so a first CONNECTED broadcast counts as a change
     * and notifies subscribers.
     */
    private boolean _connected = false;
    private String _ssid = "";

    public StreamControlWifiManager()
    {
    }

    public static StreamControlWifiManager instance()
    {
        // Created on the first call and reused after that.
        if (_instance==null)
            _instance  = new StreamControlWifiManager();
        return _instance;
    }

    //
    // public subscribe functions
    //

    public void subscribeCallback(StreamControlWifiManagerCallback subscriber)
    {
        // Keyed by the subscriber's class name, so subscribing a second object of the same class
        // replaces the first rather than adding to it.
        _mapCallbacks.put(subscriber.getClass().getName(), subscriber);
        Log.v(TAG, "Subscriber added: " + subscriber.getClass().getName());
    }

    public void unsubscribeCallback(StreamControlWifiManagerCallback subscriber)
    {
        // Removal also goes by class name, so passing any object of the stored subscriber's class
        // removes the stored one, even if it is a different object.
        if(_mapCallbacks.remove(subscriber.getClass().getName())!=null){
            Log.v(TAG, "Subscriber removed: " + subscriber.getClass().getName());
        }

    }

    //
    // Receive
    //

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Starts from the cached value, so other actions and states other than CONNECTED or
        // DISCONNECTED, such as CONNECTING, leave it unchanged and trigger no callback.
        boolean connected = _connected;
        if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            Log.v(TAG, "onReceive: NETWORK_STATE_CHANGED_ACTION");
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State state = networkInfo.getState();

            if (state == NetworkInfo.State.CONNECTED) {
                connected = true;
            } else if (state == NetworkInfo.State.DISCONNECTED) {
                connected = false;
            }
        }
        Log.v(TAG, "onReceive conn: " + connected);
        // Example: the cache is false and CONNECTED arrives, so connected becomes true. The cache
        // is updated before the loop and each callback gets true. A repeated CONNECTED then
        // matches the cache and nothing is called.
        if(connected != _connected){
            _connected = connected;
            Log.v(TAG, "onReceive: network state changed, connected: " + _connected);
            for(StreamControlWifiManagerCallback callback : _mapCallbacks.values()){
                callback.onWifiStateChanged(_connected);
            }
        }
    }

    //
    // public
    //
    public String getSSID()
    {
        return _ssid;
    }

    public boolean isConnected()
    {
        return _connected;
    }

    public WifiManager getWifiManager(Context context)
    {
        // Looked up from the given context on each call rather than kept.
        return (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    }

}
