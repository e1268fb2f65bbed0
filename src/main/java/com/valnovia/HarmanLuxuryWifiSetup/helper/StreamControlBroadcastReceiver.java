package com.valnovia.HarmanLuxuryWifiSetup.helper;

import android.content.BroadcastReceiver;
import android.content.Intent;

/**
 * Receiver of the device broadcasts: onReceive picks the broadcasts meant for it and hands them
 * to onReceiveFinished.
 */
public abstract class StreamControlBroadcastReceiver extends BroadcastReceiver {

    protected abstract void onReceiveFinished(Intent intent);
}
