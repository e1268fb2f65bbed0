// Stand-in for the BLE side of a speaker in setup mode: its advertisement in scan results and the GATT peer of SetterBle's protocol.
package com.valnovia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.ble.SetterBle;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Advertises the setup speaker (name, setup service) to the phone's BLE scans. A GATT connection
 * to its address comes up when the settings' bleLink is true (else it times out); it offers the
 * setup service with a write and a notify characteristic. Newline-ended JSON requests written to
 * it are answered by SetupSpeaker, in 20-byte notifications; a network profile is answered
 * "connecting", then with the outcome, and once joined the speaker drops the link.
 */
public final class BleSetupPeer {
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CHUNK_SIZE = 20;
    /** How long a connect attempt, or joining a network, takes */
    private static final long DELAY_MS = 2000;

    private static boolean link;

    private final BluetoothGatt gatt;
    private final BluetoothGattCallback app;
    private final BluetoothGattCharacteristic notify;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Handler handler = new Handler(Looper.getMainLooper());

    static void start(JSONObject setup) {
        link = setup.optBoolean("bleLink", true);
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(setup.optString("bleAddress"));
        shadowOf(device).setName(setup.optString("name"));
        shadowOf(device).setGattConnectionInterceptor(BleSetupPeer::new);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(advertisement(setup.optString("name"))), -55, System.nanoTime()));
    }

    /** The link of a later connection comes up, or times out (the speaker is out of range) */
    public static void setLink(boolean up) {
        link = up;
    }

    // flags, the setup service's UUID, the complete local name
    private static byte[] advertisement(String name) {
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer data = ByteBuffer.allocate(3 + 18 + 2 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
        data.put(new byte[]{2, ScanRecord.DATA_TYPE_FLAGS, 0x06, 17, ScanRecord.DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE});
        data.putLong(SetterBle.SERVICE_UUID.getLeastSignificantBits()).putLong(SetterBle.SERVICE_UUID.getMostSignificantBits());
        data.put((byte) (bytes.length + 1)).put((byte) ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE).put(bytes);
        return data.array();
    }

    private BleSetupPeer(final BluetoothGatt gatt) {
        this.gatt = gatt;
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SetterBle.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(SetterBle.WRITE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(SetterBle.NOTIFY_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        // the peer sees what the app writes, the app sees the rest as before
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                received.reset();
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] value = characteristic.getValue();
                app.onCharacteristicWrite(g, characteristic, status);
                receive(value);
            }
        });
        final String address = gatt.getDevice().getAddress();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shadow.isClosed()) {
                    return;
                }
                if (link) {
                    shadow.notifyConnection(address);
                } else {
                    app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                }
            }
        }, link ? 100 : DELAY_MS);
    }

    private void receive(byte[] value) {
        for (byte b : value) {
            if (b != '\n') {
                received.write(b);
                continue;
            }
            String message = new String(received.toByteArray(), StandardCharsets.UTF_8);
            received.reset();
            String answer;
            try {
                JSONObject request = new JSONObject(message);
                answer = SetupSpeaker.answer(request);
                if ("network:setNetworkProfile".equals(request.optString("path"))) {
                    notifyLater(new JSONObject().put("status", "connecting").toString(), 0, false);
                    notifyLater(answer, DELAY_MS, "connected".equals(new JSONObject(answer).optString("status")));
                    continue;
                }
            } catch (JSONException e) {
                answer = null;
            }
            notifyLater(answer != null ? answer : "{\"status\":\"json_error\"}", 0, false);
        }
    }

    /** Notifies the message after a delay; once joined, the speaker leaves setup mode and drops the link */
    private void notifyLater(final String message, long delay, final boolean joined) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShadowBluetoothGatt shadow = shadowOf(gatt);
                if (!shadow.isConnected()) {
                    return;
                }
                byte[] bytes = (message + "\n").getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < bytes.length; i += CHUNK_SIZE) {
                    notify.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + CHUNK_SIZE)));
                    app.onCharacteristicChanged(gatt, notify);
                }
                if (joined) {
                    shadow.notifyDisconnection(gatt.getDevice().getAddress());
                }
            }
        }, delay);
    }
}
