/*
 * Gates device setup behind its prerequisites before handing off to ScanActivity. Bluetooth must
 * be on, fine location permission must be granted, and from Android M the GPS provider must be
 * enabled too. The on-buttons launch the system Bluetooth request, the permission dialog or the
 * location settings screen. onResume, the Bluetooth state receiver and the permission result each
 * call proceed, which starts ScanActivity once both prerequisites hold. Refusing any request
 * finishes the activity, and the scan's DEVICE_SET flag is passed back as this activity's result.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valnovia.HarmanLuxuryWifiSetup.R;

/**
 * Activity that requests Bluetooth ON, and if required in Android M version
 * it also requests for Location service ON and permission.
 */
public class RequestServicesActivity extends Activity {
    /**
     * Same key string as ScanActivity.EXTRAS_DEVICE_SET, so the flag read from the scan result is
     * copied into this activity's result under the same name.
     */
    public final static String EXTRAS_DEVICE_SET = "DEVICE_SET";

    private static final String TAG = RequestServicesActivity.class.getSimpleName();

    /**
     * Codes 1, 2 and 4 tag results in onActivityResult and code 3 tags the permission result, so
     * the four values must stay distinct.
     */
    private static final int REQUEST_ENABLE_BT = 1; // Bluetooth ON callback
    private static final int REQUEST_ENABLE_GPS = 2; // Location service ON callback
    private static final int REQUEST_ACCESS_FINE_LOCATION_PERMISSION = 3; // Location permission callback
    private static final int REQUEST_START_SCAN = 4; // Devices scan callback

    private BluetoothAdapter mBluetoothAdapter;
    private LocationManager mLocationManager;
    private ImageButton mBackButton;
    private Button mBluetoothButtonOn;
    private Button mBluetoothButtonOff;
    private Button mLocationButtonOn;
    private Button mLocationButtonOff;
    /**
     * Set on a location-button tap so that the onResume following the permission dialog can go
     * straight on to the settings screen when permission was granted but GPS is still off;
     * onResume clears it so this happens once per tap.
     */
    private boolean mLocationButtonPressed = false;
    /**
     * Set once ScanActivity is started. Its result always finishes this activity, so it is never
     * started again from here.
     */
    private boolean mScanStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_services);

        // Checks if the device supports BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        // Checks if the BluetoothAdapter manager is available
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null when the device has no Bluetooth, which the next check handles.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Exits if Bluetooth interface is not available
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        mBackButton = findViewById(R.id.backButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RequestServicesActivity.this.onBackPressed();
            }

        });

        mBluetoothButtonOn = findViewById(R.id.bluetoothButtonOn);
        // Only asks when the adapter is off; a refusal finishes the activity in onActivityResult,
        // while an accepted request is picked up by the state receiver and onResume.
        mBluetoothButtonOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        });
        mBluetoothButtonOff = findViewById(R.id.bluetoothButtonOff);

        mLocationButtonOn = findViewById(R.id.locationButtonOn);
        // Permission is asked first and location settings opened second; if the permission dialog
        // is shown, mLocationButtonPressed lets onResume continue to settings afterwards.
        mLocationButtonOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationButtonPressed = true;
                if (!hasLocationPermission())
                    requestLocationPermission();
                else {
                    if (!isLocationEnabled()) {
                        enableLocation();
                    }
                }
            }
        });
        mLocationButtonOff = findViewById(R.id.locationButtonOff);

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Each Bluetooth state change reruns proceed, so scanning can start as soon as the adapter
        // turns on without waiting for a resume; onDestroy unregisters it.
        registerReceiver(mReceiver, filter);

        //turn on Wifi on if off
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // ScanActivity only scans when the phone is on a Wi-Fi network, so Wi-Fi is switched on
        // here in advance.
        if (wifi != null && !wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The on-button shows while a prerequisite is missing and the off-button once it is met;
        // this is rechecked on every resume because the user may have changed settings elsewhere.
        if (isLocationPrepared()) {
            mLocationButtonOn.setVisibility(View.GONE);
            mLocationButtonOff.setVisibility(View.VISIBLE);
        } else {
            mLocationButtonOn.setVisibility(View.VISIBLE);
            mLocationButtonOff.setVisibility(View.GONE);
        }
        if (isBluetoothPrepared()) {
            mBluetoothButtonOn.setVisibility(View.GONE);
            mBluetoothButtonOff.setVisibility(View.VISIBLE);
        } else {
            mBluetoothButtonOn.setVisibility(View.VISIBLE);
            mBluetoothButtonOff.setVisibility(View.GONE);
        }

        // Example: the user taps the location button, grants permission, GPS is off; this resume
        // opens location settings and clears the flag.
        if (mLocationButtonPressed && !isLocationEnabled()) {
            mLocationButtonPressed = false;
            enableLocation();
        }

        proceed();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan result is forwarded whatever its result code: missing data counts as deviceSet
        // false, and this activity always reports RESULT_OK.
        if (requestCode == REQUEST_START_SCAN) {
            final Intent intent = new Intent();
            boolean deviceSet = false;
            if (data != null) {
                deviceSet = data.getBooleanExtra(EXTRAS_DEVICE_SET, false);
            }
            intent.putExtra(EXTRAS_DEVICE_SET, deviceSet);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else
        // User chose not to enable Bluetooth
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            Log.v(TAG, "User did not enable Bluetooth.");
            finish();
            return;

            // User chose not to enable Location
        } else if (requestCode == REQUEST_ENABLE_GPS && !isLocationEnabled()) {
            Log.v(TAG, "User did not enable GPS.");
            finish();
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // check prerequisites for services loop
    private void proceed() {
        // Called from onResume, the Bluetooth receiver and the permission result. ScanActivity
        // starts only when both prerequisites hold at that moment, and only once.
        if (!mScanStarted && isBluetoothPrepared() && isLocationPrepared()) {
            // Set before starting, so a later onResume or broadcast cannot launch a second
            // ScanActivity.
            mScanStarted = true;
            Intent scanIntent = new Intent(getApplicationContext(), ScanActivity.class);
            startActivityForResult(scanIntent, REQUEST_START_SCAN);
        }
    }

    //BT prerequisite
    private boolean isBluetoothPrepared() {
        return (mBluetoothAdapter.isEnabled());
    }

    //Location prerequisites
    private boolean isLocationPrepared() {
        // Below Android M only the permission counts; from M both GPS and permission are needed.
        // Example: API 22 with GPS off and permission granted gives true.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isLocationEnabled())
                && hasLocationPermission();
    }

    private void requestLocationPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_ACCESS_FINE_LOCATION_PERMISSION);
    }

    private void enableLocation() {
        // Returns via onActivityResult with REQUEST_ENABLE_GPS, where the GPS state is checked
        // again.
        Intent enableLocationIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(enableLocationIntent, REQUEST_ENABLE_GPS);
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isLocationEnabled() {
        // Only the GPS provider is checked; network-based location being on does not satisfy it.
        return mLocationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER);
    }

    private void showMessageOKCancel(String message,
                                     DialogInterface.OnClickListener okListener,
                                     DialogInterface.OnClickListener cancelListener) {
        // Builds a two-button dialog with fixed OK and Cancel labels, each wired to the given
        // listener.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_ACCESS_FINE_LOCATION_PERMISSION) {
            // Received permission result for Location permission.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // User did not give the permission to access Location
                Log.v(TAG, "User did not add Location Permission.");
                finish();
                return;
            }
            proceed();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Only ACTION_STATE_CHANGED is registered; proceed itself checks whether the adapter
            // is now enabled.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                proceed();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onCreate returns before registering it when there is no Bluetooth adapter
        if (mBluetoothAdapter != null)
            unregisterReceiver(mReceiver);
    }

}
