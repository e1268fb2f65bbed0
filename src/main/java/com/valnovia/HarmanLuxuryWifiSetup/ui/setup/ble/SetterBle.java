/*
 * Runs the setup conversation with one speaker over GATT. connect opens the link; the callbacks
 * then discover services, enable notifications and report onDeviceConnected(true). After that,
 * fetchWifiList and setWifi each send one JSON line, and handleMessage turns each received line
 * into onWifiListFetched or onWifiStatusChanged. Every GATT callback is posted to the UI thread
 * through post, which drops events of an older client or of a closed link. Outgoing lines are
 * queued as chunks and written one per acknowledgement, and incoming notifications are collected
 * until a newline.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.Setter;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.WifiDetails;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets up a speaker over Bluetooth LE. The speaker's setup service has one characteristic the app
 * writes and one the speaker notifies. Both carry the JSON of the soft AP API (SetterSoftAp), one
 * message per line ('\n' ends it), cut into chunks of CHUNK_SIZE bytes:
 * - app: {"path":"network:scan_results","roles":"title,value","from":0,"to":99}
 *   speaker: the getRows answer, {"rowsCount":n,"rows":[[title,{"networkScanResult":{...}}],...]}
 * - app: {"path":"network:setNetworkProfile","role":"activate","value":{"networkProfile":{...}}}
 *   speaker: {"status":s} for each change, s being a WifiConnectionStatus name
 * Every listener call is made on the UI thread.
 */
public class SetterBle implements Setter {

    private static final String TAG = SetterBle.class.getSimpleName();

    /**
     * The advertised service; ScannerBle filters on it, and enableNotifications looks it up again
     * after discovery.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("355b729e-0001-477b-a71a-e8af1ed86b79");
    /**
     * The app writes the chunks of each request to this characteristic.
     */
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("355b729e-0002-477b-a71a-e8af1ed86b79");
    /**
     * The speaker's replies arrive as notifications of this characteristic.
     */
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("355b729e-0003-477b-a71a-e8af1ed86b79");
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it turns on notifications at the speaker.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // what one write fits in at the smallest ATT MTU
    private static final int CHUNK_SIZE = 20;

    private DeviceSetterListener mDeviceSetterListener;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * GATT client of the current link; post compares each callback's gatt with it, so events of a
     * replaced client are dropped.
     */
    private BluetoothGatt mGatt;
    /**
     * Null until enableNotifications finds it; send treats null as a lost link.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * Pending chunks of one or more messages, written in order; a message sent while another is
     * being written goes after it.
     */
    private final ArrayDeque<byte[]> mChunks = new ArrayDeque<>();
    /**
     * True while a written chunk awaits onCharacteristicWrite; send starts writing only when this
     * is false.
     */
    private boolean mWriting = false;
    /**
     * Bytes of the incoming line so far; the newline itself is not stored.
     */
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    /**
     * Set by close; post and receive ignore further events until the next connect resets it.
     */
    private boolean mClosed = false;
    /**
     * True from fetchWifiList until the next complete incoming line, which is then parsed as the
     * list.
     */
    private boolean mAwaitingWifiList = false;
    /**
     * Set once the speaker reports connected; after that, linkLost no longer reports a failed
     * connection.
     */
    private boolean mWifiSet = false;

    public SetterBle(DeviceSetterListener deviceSetterListener, Context context) {
        mDeviceSetterListener = deviceSetterListener;
        mContext = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        // Nothing has to be prepared asynchronously, so the listener is told at once, before the
        // constructor returns.
        mDeviceSetterListener.onSetterPrepared();
    }

    @Override
    public boolean isPrepared() {
        // Always true, in line with the onSetterPrepared call in the constructor.
        return true;
    }

    @Override
    public boolean connect(Object device) {
        // device must be the speaker's Bluetooth address as a String; anything else returns false
        // and leaves the current link untouched.
        if (mBluetoothAdapter == null || !(device instanceof String)
                || !BluetoothAdapter.checkBluetoothAddress((String) device)) {
            return false;
        }

        if (mGatt != null) {
            // The previous client is released before a new one opens; its late callbacks fail the
            // gatt == mGatt check in post.
            mGatt.close();
        }
        // Per-link state is reset, so a reconnect starts with no queued chunks and no
        // half-received line.
        mClosed = false;
        mAwaitingWifiList = false;
        mWifiSet = false;
        mWriteCharacteristic = null;
        mChunks.clear();
        mWriting = false;
        mReceived.reset();

        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice((String) device);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for the LE transport explicitly; autoConnect false connects now instead of
            // waiting for the device to appear.
            mGatt = bluetoothDevice.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mGatt = bluetoothDevice.connectGatt(mContext, false, mGattCallback);
        }
        // True only means the attempt started; the outcome arrives through onDeviceConnected.
        return mGatt != null;
    }

    @Override
    public void fetchWifiList() {
        try {
            // Marks the next complete incoming line as the list reply.
            mAwaitingWifiList = true;
            // Asks for rows 0 to 99 with their title and value, in the shape of the soft AP
            // getRows request.
            send(new JSONObject()
                    .put("path", "network:scan_results")
                    .put("roles", "title,value")
                    .put("from", 0)
                    .put("to", 99));
        } catch (JSONException e) {
            Log.e(TAG, "Wifi list request", e);
        }
    }

    @Override
    public void setWifi(WifiDetails wifiDetails, String password) {
        String encryption;
        switch (wifiDetails.getEncryption()) {
            case wep:
                encryption = "wep";
                break;
            case wpapsk:
                encryption = "wpa_psk";
                break;
            // Any other encryption maps to none.
            default:
                encryption = "none";
        }

        try {
            // The password is sent as given as key, also when encryption is none.
            JSONObject wifiJsonObject = new JSONObject()
                    .put("ssid", wifiDetails.getSsid())
                    .put("key", password)
                    .put("connected", "1")
                    .put("dhcp", "1")
                    .put("manual", "0")
                    .put("bssid", wifiDetails.getBssid())
                    .put("encryption", encryption);
            JSONObject networkProfileJson = new JSONObject().put("networkProfile",
                    new JSONObject().put("type", "wireless").put("wireless", wifiJsonObject));

            Log.i(TAG, "Sending network profile");
            send(new JSONObject()
                    .put("path", "network:setNetworkProfile")
                    .put("role", "activate")
                    .put("value", networkProfileJson));
        } catch (JSONException e) {
            // A JSON failure is reported as a status, the same way an unreadable status reply is.
            mDeviceSetterListener.onWifiStatusChanged(WifiConnectionStatus.json_error);
        }
    }

    /**
     * @param force false disconnects (the next connect reconnects), true also releases the GATT client
     */
    @Override
    public void close(boolean force) {
        // Set first, so callbacks already posted to the handler are dropped by post.
        mClosed = true;
        if (mGatt != null) {
            // Without force, the client is kept in mGatt, and the next connect closes it before
            // opening a new one.
            mGatt.disconnect();
            if (force) {
                mGatt.close();
                mGatt = null;
            }
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            post(gatt, new Runnable() {
                @Override
                public void run() {
                    // Anything but a successful connect, including a later disconnect, ends the
                    // link.
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        // Services are discovered on every connect; onServicesDiscovered continues
                        // the setup.
                        if (!mGatt.discoverServices()) {
                            linkLost();
                        }
                    } else {
                        linkLost();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
            post(gatt, new Runnable() {
                @Override
                public void run() {
                    enableNotifications(status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            post(gatt, new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // The connection is reported only once notifications are on, so no reply
                        // to the first request can arrive unseen.
                        mDeviceSetterListener.onDeviceConnected(true);
                    } else {
                        linkLost();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            post(gatt, new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // The acknowledged chunk frees the characteristic for the next; with the
                        // queue empty, writeNextChunk sets mWriting to false.
                        writeNextChunk();
                    } else {
                        linkLost();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // taken now: the next notification replaces the value
            final byte[] value = characteristic.getValue();
            post(gatt, new Runnable() {
                @Override
                public void run() {
                    receive(value);
                }
            });
        }
    };

    /**
     * GATT calls back on a binder thread; the work runs on the UI thread, for the current link only.
     */
    private void post(final BluetoothGatt gatt, final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on the UI thread, not when GATT called, so a
                // close in between also drops the event.
                if (gatt == mGatt && !mClosed) {
                    runnable.run();
                }
            }
        });
    }

    private void enableNotifications(int status) {
        // A failed discovery is handled like a missing service.
        BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? mGatt.getService(SERVICE_UUID) : null;
        BluetoothGattCharacteristic notifyCharacteristic = service != null
                ? service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID) : null;
        BluetoothGattDescriptor config = notifyCharacteristic != null
                ? notifyCharacteristic.getDescriptor(CLIENT_CONFIG_UUID) : null;
        mWriteCharacteristic = service != null ? service.getCharacteristic(WRITE_CHARACTERISTIC_UUID) : null;

        // Setup goes on only if the write characteristic and the notify descriptor exist and local
        // notification could be enabled.
        if (config == null || mWriteCharacteristic == null
                || !mGatt.setCharacteristicNotification(notifyCharacteristic, true)) {
            Log.e(TAG, "No setup service on " + mGatt.getDevice().getAddress());
            linkLost();
            return;
        }
        // Writing the descriptor turns on notifications at the speaker; onDescriptorWrite reports
        // the result.
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!mGatt.writeDescriptor(config)) {
            linkLost();
        }
    }

    /**
     * Ends the link. Once the speaker has joined the Wifi network, a lost link is no failure.
     */
    private void linkLost() {
        // close(false) sets mClosed, so no further events of this link reach the listener.
        close(false);
        // Once the speaker has reported connected, losing the setup link is expected, so the
        // listener hears nothing.
        if (!mWifiSet) {
            mDeviceSetterListener.onDeviceConnected(false);
        }
    }

    private void send(JSONObject message) {
        // Before discovery has found the characteristic there is nothing to write to, so the link
        // is ended and, unless mWifiSet, failure is reported.
        if (mGatt == null || mWriteCharacteristic == null) {
            linkLost();
            return;
        }
        // The newline ends the message for the speaker; the JSON text holds no raw newline because
        // JSONObject.toString escapes it inside strings.
        byte[] bytes = (message.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        // Example: a 45-byte line becomes chunks of 20, 20 and 5 bytes.
        for (int i = 0; i < bytes.length; i += CHUNK_SIZE) {
            mChunks.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + CHUNK_SIZE)));
        }
        // If a write is in flight, the new chunks wait behind it.
        if (!mWriting) {
            writeNextChunk();
        }
    }

    // one write at a time: the next chunk goes when the last one is acknowledged
    private void writeNextChunk() {
        byte[] chunk = mChunks.poll();
        // An empty queue ends the writing run; the next send starts a new one.
        mWriting = chunk != null;
        if (mWriting) {
            mWriteCharacteristic.setValue(chunk);
            // A refused write ends the link; the remaining chunks stay queued until the next
            // connect clears them.
            if (!mGatt.writeCharacteristic(mWriteCharacteristic)) {
                linkLost();
            }
        }
    }

    private void receive(byte[] value) {
        // A line may span several notifications, and one notification may hold several lines; each
        // newline completes one message.
        for (byte b : value) {
            if (b != '\n') {
                mReceived.write(b);
            } else {
                // Bytes are decoded only once the line is whole, so a multi-byte character split
                // across chunks still decodes.
                String message = new String(mReceived.toByteArray(), StandardCharsets.UTF_8);
                mReceived.reset();
                // Checked for each line, since the listener called from handleMessage may close
                // the setter partway through a notification.
                if (!mClosed) {
                    handleMessage(message);
                }
            }
        }
    }

    private void handleMessage(String message) {
        // Exactly one line after fetchWifiList is taken as the list, whether or not it parses.
        if (mAwaitingWifiList) {
            mAwaitingWifiList = false;
            ArrayList<WifiDetails> wifiList = new ArrayList<>();
            boolean success = true;
            try {
                JSONArray rows = new JSONObject(message).getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    // Each row is [title, value], and the scan result sits in the value at index
                    // 1.
                    JSONObject result = rows.getJSONArray(i).getJSONObject(1).getJSONObject("networkScanResult");
                    // Anything other than wep or wpa_psk, including a missing field, counts as
                    // open.
                    WifiDetails.wifiEncryption encryption = WifiDetails.wifiEncryption.none;
                    switch (result.optString("encryption")) {
                        case "wep":
                            encryption = WifiDetails.wifiEncryption.wep;
                            break;
                        case "wpa_psk":
                            encryption = WifiDetails.wifiEncryption.wpapsk;
                            break;
                    }
                    // Missing fields become empty strings or 0 through the opt getters.
                    wifiList.add(new WifiDetails(result.optString("bssid"), result.optString("ssid"), encryption,
                            result.optInt("signal"), result.optInt("frequency")));
                }
            } catch (JSONException e) {
                Log.e(TAG, "Bad wifi list", e);
                success = false;
            }
            // Called whether or not parsing succeeded; on failure, success is false and the list
            // holds the rows parsed before the error.
            mDeviceSetterListener.onWifiListFetched(success, wifiList);
        } else {
            WifiConnectionStatus status;
            try {
                // Every line not taken as the list is a status; its name must match a
                // WifiConnectionStatus constant exactly, or json_error is reported.
                status = WifiConnectionStatus.valueOf(new JSONObject(message).getString("status"));
            } catch (JSONException | IllegalArgumentException e) {
                status = WifiConnectionStatus.json_error;
            }
            if (status == WifiConnectionStatus.connected) {
                // Stays set until the next connect, so a link lost later is not reported as a
                // failed connection.
                mWifiSet = true;
            }
            mDeviceSetterListener.onWifiStatusChanged(status);
        }
    }
}
