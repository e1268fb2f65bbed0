/*
 * Lists devices that can be set up and starts SetupActivity for the one the user picks. Each
 * resume shows the discovering state, requires the phone to be on Wi-Fi, stores the Wi-Fi SSID and
 * runs an asynchronous internet check; scanning starts only when that check succeeds and an SSID
 * is known, otherwise the failure box is shown. Scanner callbacks feed devices into the list
 * adapter, whose row buttons call back into onClick with the row position. BLE mode comes first; a
 * failed BLE setup switches to SoftAP and rescans, and a successful setup asking to go home
 * finishes with the DEVICE_SET flag. onPause stops scanning and empties the list.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.ui.CitDialog;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.ble.ScannerBle;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.device.IDevice;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.device.IDeviceSoftAp;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.softap.ScannerSoftAp;

import java.util.ArrayList;

public class ScanActivity extends ListActivity implements Scanner.DeviceFoundListener, View.OnClickListener {
    /**
     * Same key string as in RequestServicesActivity, which copies this flag into its own result.
     */
    public final static String EXTRAS_DEVICE_SET = "DEVICE_SET";
    private static final String TAG = ScanActivity.class.getCanonicalName();

    /**
     * onActivityResult uses the BLE code to choose the SoftAP fallback; no separate SoftAP branch
     * exists there.
     */
    private static final int REQUEST_SET_DEVICE_BLE = 1;
    private static final int REQUEST_SET_DEVICE_SOFTAP = 2;

    private ImageButton mCloseButton;
    private RelativeLayout mDiscoveringBox;
    private RelativeLayout mFailedBox;
    private ImageView mImageViewSpinner;

    private DeviceListAdapter mDeviceListAdapter;
    private String mConnectedWifiSsid;
    /**
     * Cleared in onPause so that an internet-check answer arriving while paused does not start a
     * scan or change the views.
     */
    private boolean mResumed = false;

    /**
     * Replaced by switchToSoftAp; scanDevice always acts on the current instance.
     */
    private Scanner mScanner;
    // default BLE at first
    private SetupMode mSetupMode = SetupMode.BLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setup_scan_layout);

        // preparing views
        mImageViewSpinner = findViewById(R.id.spinner);
        mDiscoveringBox = findViewById(R.id.discoveringBox);
        mFailedBox = findViewById(R.id.failedBox);

        final ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScanActivity.this.onBackPressed();
            }

        });

        mCloseButton = findViewById(R.id.closeButton);
        // The dialog's positive "stay" button only dismisses it, while the negative "exit" button
        // dismisses it and then goes back.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CitDialog messageDialog = new CitDialog(ScanActivity.this);
                messageDialog.setMode(CitDialog.Mode.MESSAGE);
                messageDialog.setMessage(R.string.exit_setup);
                messageDialog.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.setPositiveButtonResource(R.string.stay);
                messageDialog.setNegativeButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        ScanActivity.this.onBackPressed();
                    }
                });
                messageDialog.setNegativeButtonResource(R.string.exit);
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.show();
            }
        });

        // mSetupMode holds its BLE default when onCreate runs, so the SoftAP scanner is created
        // later by switchToSoftAp.
        if (mSetupMode == SetupMode.BLE) { // init BLE scanner
            mScanner = new ScannerBle(this, this);
        } else { // init SoftAP scanner
            mScanner = new ScannerSoftAp(this, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // The adapter is created once and reused; onPause empties it instead of discarding it. The
        // activity itself is the row-button listener.
        if (mDeviceListAdapter == null) {
            mDeviceListAdapter = new DeviceListAdapter(this);
            setListAdapter(mDeviceListAdapter);
        }

        mDiscoveringBox.setVisibility(View.VISIBLE);
        mFailedBox.setVisibility(View.GONE);
        // The spinner's background must be an AnimationDrawable, otherwise this cast throws.
        AnimationDrawable spinnerAnimation = (AnimationDrawable) mImageViewSpinner.getBackground();
        spinnerAnimation.start();

        checkInternetAccess();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        // Uses scanDevice so that stopping is a no-op when no scan is running.
        scanDevice(false);
        if (mDeviceListAdapter != null)
            mDeviceListAdapter.clear();
    }

    @Override
    public void onClick(View view) {
        // The row index was stored on the button under key_position in getView.
        int position = (int) view.getTag(R.id.key_position);
        IDevice device = mDeviceListAdapter.getDevice(position);
        if (device == null)
            return;

        // Scanning stops before handing off to setup; switchToSoftAp relies on this when it
        // replaces the scanner.
        scanDevice(false);
        final Intent intent = new Intent(this, SetupActivity.class);
        intent.putExtra("SETUP_METHOD", mSetupMode);
        intent.putExtra("WIFI_SSID", mConnectedWifiSsid);
        // SoftAP setup gets the access-point scan result from the device, while BLE setup gets the
        // device's name and address.
        if (mSetupMode == SetupMode.SOFTAP) {
            intent.putExtra("AP_SCAN_RESULT", ((IDeviceSoftAp)device).getAp());
            startActivityForResult(intent, REQUEST_SET_DEVICE_SOFTAP);
        } else {
            intent.putExtra("DEVICE_NAME", device.getName());
            intent.putExtra("DEVICE_ADDRESS", device.getAddress());
            startActivityForResult(intent, REQUEST_SET_DEVICE_BLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from either setup mode is handled alike; without GO_HOME the activity stays on
        // the list and scanning resumes in onResume.
        if (resultCode == RESULT_OK) {
            boolean goHome = data.getBooleanExtra("GO_HOME", false);
            if (goHome) {
                final Intent intent = new Intent();
                boolean deviceSet = data.getBooleanExtra(EXTRAS_DEVICE_SET, false);
                intent.putExtra(EXTRAS_DEVICE_SET, deviceSet);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == REQUEST_SET_DEVICE_BLE) { // BLE setup did not succeed, fall back to SoftAP
            switchToSoftAp();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDeviceFound(IDevice device) {
        // Before the first onResume there is no adapter, and found devices are dropped.
        if (this.mDeviceListAdapter != null)
           this.mDeviceListAdapter.addDevice(device);
    }

    @Override
    public void onScanFinished() {
    }

    private void checkInternetAccess() {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // Check if device is connected to a Wi-Fi network
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                @SuppressWarnings("deprecation") final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isConnected = true;
                }
            } else {
                Network currentNetwork = connectivityManager.getActiveNetwork();
                if (currentNetwork != null) {
                    NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(currentNetwork);
                    isConnected = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
        }

        if (isConnected) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                    // Strips one pair of surrounding quotes: "\"MyNet\"" becomes MyNet, while an
                    // unquoted SSID stays unchanged.
                    mConnectedWifiSsid = wifiInfo.getSSID().replaceAll("^\"(.*)\"$", "$1");
                }
            }

            new InternetCheck(new InternetCheck.Consumer() {
                @Override
                public void accept(final Boolean hasInternet) {
                    // The answer is moved to the UI thread before any view or scanner is touched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An answer after onPause is dropped; the next onResume checks again.
                            if (!mResumed)
                                return;
                            // Both conditions are needed, because SetupActivity is given
                            // mConnectedWifiSsid.
                            if (hasInternet && !TextUtils.isEmpty(mConnectedWifiSsid)) {
                                scanDevice(true);
                            } else {
                                // The failure state hides the close button, leaving the back
                                // button as the way out.
                                mDiscoveringBox.setVisibility(View.GONE);
                                mFailedBox.setVisibility(View.VISIBLE);
                                mCloseButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            });
        } else {
            mDiscoveringBox.setVisibility(View.GONE);
            mFailedBox.setVisibility(View.VISIBLE);
            mCloseButton.setVisibility(View.INVISIBLE);
        }

    }

    private void switchToSoftAp() {
        // The previous scanner was already stopped in onClick before setup began, so it is simply
        // replaced.
        mSetupMode = SetupMode.SOFTAP;
        mScanner = new ScannerSoftAp(this, this);
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.clear();
            mDeviceListAdapter.notifyDataSetChanged();
        }
        // This runs before the following onResume; that resume's own scanDevice(true) is then a
        // no-op because the scan is already running.
        scanDevice(true);
    }

    private void scanDevice(boolean enable) {
        // XOR is true only when the state differs from the request. Example: scanning and enable
        // true gives false, so no call is made.
        if (mScanner.isScanning() ^ enable) { // only act when the scanning state has to change
            mScanner.scan(enable);
        }
    }

    static class ViewHolder {
        TextView deviceName;
        Button setUpButton;
    }

    /**
     * Every method that reads or changes mDevices except getItem is synchronized on the adapter;
     * getItem goes through the synchronized getDevice.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private ArrayList<IDevice> mDevices;
        private LayoutInflater mInflator;
        private View.OnClickListener mClickListener;

        public DeviceListAdapter(View.OnClickListener clickListener) {
            super();
            mDevices = new ArrayList<IDevice>();
            mInflator = ScanActivity.this.getLayoutInflater();
            mClickListener = clickListener;
        }

        public synchronized void addDevice(IDevice device) {
            // Duplicates are detected with IDevice.equals, so a device reported again is not
            // listed twice.
            if (!mDevices.contains(device)) {
                mDevices.add(device);
                notifyDataSetChanged();
            }
        }

        public synchronized IDevice getDevice(int position) {
            return mDevices.get(position);
        }

        public synchronized void clear() {
            mDevices.clear();
            notifyDataSetChanged();
        }

        @Override
        public synchronized int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return getDevice(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position, so ids change when the list is cleared.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // Inflated without a parent view, so the row's layout parameters come from the
                // list.
                view = mInflator.inflate(R.layout.row_setup_ble_device, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceName = (TextView) view.findViewById(R.id.deviceNameText);
                viewHolder.setUpButton = (Button) view.findViewById(R.id.setUpButton);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            String deviceName = getDevice(i).getName();
            // A null or empty name shows the unknown_device string instead.
            if (deviceName != null && !deviceName.isEmpty()) {
                viewHolder.deviceName.setText(deviceName);
            } else {
                viewHolder.deviceName.setText(R.string.unknown_device);
            }
            // text views won't scroll unless they are "selected"
            viewHolder.deviceName.setSelected(true);

            viewHolder.setUpButton.setOnClickListener(mClickListener);
            // The position tag is reset on every bind because recycled rows move to other
            // positions; onClick reads this tag.
            viewHolder.setUpButton.setTag(R.id.key_position, i);

            return view;
        }
    }
}
