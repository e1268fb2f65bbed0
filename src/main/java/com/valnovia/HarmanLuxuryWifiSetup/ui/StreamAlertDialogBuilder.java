/*
 * Adds no behaviour to AlertDialog.Builder; the constructor only hands the context to the platform
 * builder.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog builder.
 */
public class StreamAlertDialogBuilder extends AlertDialog.Builder {

    public StreamAlertDialogBuilder(Context context) {
        super(context);
    }
}
