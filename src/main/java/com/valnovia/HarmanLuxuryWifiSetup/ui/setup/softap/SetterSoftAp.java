/*
 * Joins a device's open soft-AP Wi-Fi network, then uses HTTP at the network's DHCP gateway
 * address to fetch the Wi-Fi networks the device can see and to send it credentials for one of
 * them. connect joins the soft AP and starts a watchdog timer. A connectivity receiver then learns
 * the gateway, builds the request URLs and reports onDeviceConnected(true). fetchWifiList and
 * setWifi bind the process to Wi-Fi before their requests and unbind when they forward a result.
 * close stops the monitoring and can rejoin the network that was active at construction.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup.softap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.Setter;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.WifiDetails;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetterSoftAp implements Setter {

    private static final String TAG = SetterSoftAp.class.getSimpleName();

    /**
     * Asks the device to start its own Wi-Fi scan by setting a JSON boolean to true.
     */
    private static final String INITIATE_WIFI_SCAN_PATH = "/api/setData?path=network:scan&role=activate&value={\"type\":\"bool_\",\"bool_\":true}";
    /**
     * Reads rows 0 to 99 of the device's scan results with the title and value roles.
     * forwardWifiList uses element 1 of each row.
     */
    private static final String GET_WIFI_LIST_PATH = "/api/getRows?path=network:scan_results&roles=title,value&from=0&to=99";

    /**
     * setWifi appends a URL-encoded network profile JSON to this path.
     */
    private static final String SET_NETWORK_PROFILE_PATH = "/api/setData?path=network:setNetworkProfile&role=activate&value=";

    /**
     * With 1000 ms between polls, the list is polled at most 20 times, which is about 19 seconds
     * of waiting after the first poll.
     */
    private static final int NUMBER_OF_RETRIES = 20;
    private static final int RETRY_DELAY_MS = 1000;
    /**
     * Number of watchdog reconnect attempts before connect gives up and reports
     * onDeviceConnected(false).
     */
    private static final int NUMBER_OF_RECONNECTS = 3;

    private ScanResult mSoftAp;
    private DeviceSetterListener mDeviceSetterListener;
    /**
     * Built from the gateway in mNetworkReceiver; null until the soft AP has been joined.
     */
    private String mWifiScanUrl;
    private String mWifiListUrl;
    private String mGateway;
    private Context mContext;
    private boolean mPrepared = false;
    private WifiManager mWifiManager;

    /**
     * SSID that was active when this object was built, without quotes; close(true) rejoins it.
     */
    private String mOriginalWifiSsid;

    private Timer mReconnectTimer;
    private int mReconnectCount = 0;
    /**
     * Number of list polls made since the last scan request; invokeWifiScan resets it.
     */
    private int mRetriesCount = 0;

    private boolean isReceiverRegistered = false;

    public SetterSoftAp(DeviceSetterListener deviceSetterListener, Context context) {
        mDeviceSetterListener = deviceSetterListener;
        mContext = context;
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Readiness is reported straight from the constructor, before the original SSID below is
        // read.
        mPrepared = true;
        mDeviceSetterListener.onSetterPrepared();

        // Read before connect switches networks, so that close can restore it.
        mOriginalWifiSsid = getCurrentSSID();
    }

    @Override
    public boolean connect(Object obj) {

        // Only a ScanResult is accepted; any other type makes connect return false.
        try {
            mSoftAp = (ScanResult) obj;
        } catch(ClassCastException cce) {
            return false;
        }

        int netId = getNetworkId(mSoftAp.SSID);

        // -1 means there is no saved configuration for this SSID. The configuration added here has
        // no key management, so only an open network can be joined this way.
        if (netId == -1) {
            // insert a new wifi network configuration
            // Note: It can be done only for open soft ap for the moment
            WifiConfiguration wifiConfig = new WifiConfiguration();
            // WifiConfiguration expects the SSID wrapped in double quotes, which is the same form
            // getNetworkId compares against.
            wifiConfig.SSID = "\"" + mSoftAp.SSID + "\"";
            wifiConfig.BSSID = mSoftAp.BSSID;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;

            mWifiManager.addNetwork(wifiConfig);
        }

        // register network receiver to monitor connection
        registerNetworkReceiver();

        // Here true only means a saved configuration was found and enabled. mNetworkReceiver
        // confirms the link itself later.
        boolean connected = connectNetwork(mSoftAp.SSID);

        if (connected) {

            // setup connectivity monitor timer
            mReconnectCount = 0;
            mReconnectTimer = new Timer();

            // Watchdog that first runs after 5 s and then every 5 s on the Timer's own thread.
            // While the phone is off Wi-Fi or on another SSID, it reconnects; once it sees the
            // soft AP, it cancels itself. Example: failing checks at 5, 10 and 15 s each reconnect
            // and raise the count to 3, and the check at 20 s gives up.
            mReconnectTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!isConnectedToWifi(mContext) || !mSoftAp.SSID.equals(getCurrentSSID())) {
                        if (mReconnectCount >= NUMBER_OF_RECONNECTS) {
                            unregisterNetworkReceiver();
                            mReconnectTimer.cancel();

                            mDeviceSetterListener.onDeviceConnected(false);
                            Log.e(TAG, "Exceeded max number of reconnects to soft ap " + mSoftAp.SSID);
                        }
                        else {
                            boolean reconnected = connectNetwork(mSoftAp.SSID);

                            // connectNetwork returns false when no saved configuration for the
                            // SSID is found; the receiver and the timer are stopped in that case.
                            if (!reconnected) {
                                unregisterNetworkReceiver();
                                mReconnectTimer.cancel();
                                mDeviceSetterListener.onDeviceConnected(false);
                            }

                            mReconnectCount++;
                        }
                    } else {
                        mReconnectTimer.cancel();
                    }
                }
            }, 5000, 5000);

        } else {
            unregisterNetworkReceiver();
        }

        return connected;
    }

    @Override
    public void fetchWifiList() {

        // Binds first so the scan request goes over Wi-Fi. If no connected Wi-Fi network is found,
        // an empty response reports failure with an empty list.
        if (routeRequestThroughWifi(true)) {
            invokeWifiScan();
        }
        else {
            forwardWifiList("");
        }
    }

    @Override
    public void setWifi(WifiDetails wifiDetails, String password) {

        // Binds first so the profile request goes over Wi-Fi; if binding fails, disconnected is
        // reported and the process is unbound.
        boolean success = routeRequestThroughWifi(true);

        if (success) {

            // send json to softap
            try {

                // Builds {"networkProfile":{"type":"wireless","wireless":{...}}} with DHCP on and
                // manual setup off. The whole object is URL-encoded into the value parameter.
                JSONObject wifiJsonObject = new JSONObject()
                        .put("ssid", wifiDetails.getSsid())
                        .put("key", password)
                        .put("connected", "1")
                        .put("dhcp", "1")
                        .put("manual", "0")
                        .put("bssid", wifiDetails.getBssid());

                // Maps the two known encryptions to the device's strings, the reverse of
                // forwardWifiList. Any other value is stored as the enum constant itself.
                switch (wifiDetails.getEncryption()) {
                    case wep:
                        wifiJsonObject.put("encryption", "wep");
                        break;

                    case wpapsk:
                        wifiJsonObject.put("encryption", "wpa_psk");
                        break;

                    default:
                        wifiJsonObject.put("encryption", wifiDetails.getEncryption());
                }

                JSONObject wifiNetworkObject = new JSONObject()
                        .put("type", "wireless")
                        .put("wireless", wifiJsonObject);

                JSONObject networkProfileJson = new JSONObject()
                        .put("networkProfile", wifiNetworkObject);

                // With no gateway known, nothing is sent and no status is forwarded.
                if (mGateway != null && !mGateway.isEmpty()) {
                    String command = "http://" + this.mGateway + SET_NETWORK_PROFILE_PATH
                            + URLEncoder.encode(networkProfileJson.toString(), "UTF-8");

                    Log.i(TAG, "Sending network profile");
                    sendNetworkProfile(command);
                }
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {

            forwardWifiSetStatus(WifiConnectionStatus.disconnected);
        }
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void close(boolean restore) {

        // The unregister checks its flag first, so close may be called even when connect never
        // registered the receiver.
        unregisterNetworkReceiver();

        if (mReconnectTimer != null) {
            mReconnectTimer.cancel();
        }

        // With restore, rejoins the SSID read at construction unless that SSID was empty or is
        // already current, then clears the process binding.
        if (restore) {
            // reconnect to the originally connected wifi
            if (!mOriginalWifiSsid.isEmpty() && !mOriginalWifiSsid.equals(getCurrentSSID())) {
                connectNetwork(mOriginalWifiSsid);
            }

            // unbind network
            routeRequestThroughWifi(false);
        }
    }

    /**
     * Returns the networkId of the first saved configuration whose quoted SSID equals the given
     * SSID. Returns -1 when nothing matches, when the list is null or when there is no
     * WifiManager.
     */
    private int getNetworkId(String ssid) {

        int networkId = -1;

        if (mWifiManager != null) {

            List<WifiConfiguration> conList = mWifiManager.getConfiguredNetworks();

            // null while Wi-Fi is off
            if (conList == null) {
                return networkId;
            }

            for (WifiConfiguration wifiConfiguration : conList) {
                if (wifiConfiguration.SSID != null && wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                    networkId = wifiConfiguration.networkId;
                    break;
                }
            }
        }
        else {
            networkId = -1;
        }

        return networkId;
    }

    /**
     * Disconnects, enables the saved network with disableOthers true, then reconnects. Returns
     * true as soon as this request is made, not when the link comes up.
     */
    private boolean connectNetwork(String ssid) {

        boolean connected = false;

        if (mWifiManager != null) {
            int networkId = getNetworkId(ssid);

            if (networkId != -1) {
                mWifiManager.disconnect();
                mWifiManager.enableNetwork(networkId, true);
                mWifiManager.reconnect();

                connected = true;
            }
        }

        return connected;
    }

    private void registerNetworkReceiver() {

        // The flag prevents double registration, and it prevents an IllegalArgumentException from
        // unregistering a receiver that is not registered.
        if (!isReceiverRegistered) {
            // Register Broadcast Receiver
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkReceiver, intentFilter);

            isReceiverRegistered = true;
        }
    }

    private void unregisterNetworkReceiver() {

        if (isReceiverRegistered) {
            mContext.unregisterReceiver(mNetworkReceiver);

            isReceiverRegistered = false;
        }
    }

    /**
     * Runs on each connectivity change while connect is waiting, and acts only when the active
     * network is Wi-Fi with the soft AP's SSID. It then builds both request URLs from the gateway,
     * unregisters itself so later changes do not report again, and reports success. An empty
     * gateway reports failure and leaves the receiver registered.
     */
    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connectedToSoftAp = isConnectedToWifi(context) && mSoftAp.SSID.equals(getCurrentSSID());

            if (connectedToSoftAp) {

                // connected to soft ap, its gateway is the device address
                mGateway = getGatewayAddress();

                Log.i(TAG, "Connected to " + mSoftAp.SSID + ", gateway " + mGateway);

                if (mGateway == null || mGateway.isEmpty()) {
                    mDeviceSetterListener.onDeviceConnected(false);
                } else {

                    mWifiScanUrl = "http://" + mGateway + INITIATE_WIFI_SCAN_PATH;
                    mWifiListUrl = "http://" + mGateway + GET_WIFI_LIST_PATH;

                    unregisterNetworkReceiver();

                    mDeviceSetterListener.onDeviceConnected(true);
                }
            }
        }
    };

    /**
     * With true, binds the whole process to the first connected Wi-Fi network so that later
     * sockets use it; with false, clears the binding. Returns false when no connected Wi-Fi
     * network is found or the system call fails.
     */
    private boolean routeRequestThroughWifi(boolean wifi) {

        boolean success = false;
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr != null) { // connectivity manager found

            if (!wifi) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    success = connMgr.bindProcessToNetwork(null);
                } else {
                    success = ConnectivityManager.setProcessDefaultNetwork(null);
                }
            }
            else {
                Network[] networks = connMgr.getAllNetworks();

                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo networkInfo = connMgr.getNetworkInfo(networks[i]);

                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                            networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            success = connMgr.bindProcessToNetwork(networks[i]);
                        } else {
                            success = ConnectivityManager.setProcessDefaultNetwork(networks[i]);
                        }
                        break;
                    }
                }

            }
        }

        return success;
    }

    /**
     * Checks that the active network is Wi-Fi. Before M it uses the connected state and type of
     * the active NetworkInfo; from M on it uses the Wi-Fi transport capability of the active
     * network.
     */
    private boolean isConnectedToWifi(Context context) {

        boolean isConnectedToWifi = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (networkInfo != null &&
                        networkInfo.isConnected() &&
                        networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isConnectedToWifi = true;
                }
            }
            else {
                Network activeNetwork = connectivityManager.getActiveNetwork();

                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

                    if (networkCapabilities != null) {
                        isConnectedToWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                }
            }
        }

        return isConnectedToWifi;
    }

    /**
     * Returns the current SSID, or an empty string when there is no WifiManager or no connection
     * info.
     */
    private String getCurrentSSID() {

        String ssid = "";

        if (mWifiManager != null) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();

                if (ssid != null && !ssid.isEmpty()) {
                    // Android wraps UTF-8 SSIDs in quotes. For example, softap_1 in quotes becomes
                    // softap_1, and any inner quotes are kept.
                    ssid = ssid.replaceAll("^\"|\"$", "");
                }
            }
        }

        return ssid;

    }

    /**
     * Returns the DHCP gateway as dotted text, or an empty string when no WifiManager or DhcpInfo
     * is available.
     */
    private String getGatewayAddress() {

        String gatewayAddress = "";

        if (mWifiManager != null) {
            DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();

            if (dhcpInfo != null) {
                gatewayAddress = formatIP(dhcpInfo.gateway);
            }
        }

        return gatewayAddress;
    }

    /**
     * The lowest byte is printed first. Example: 0x0100A8C0 splits into C0=192, A8=168, 00=0 and
     * 01=1, which gives 192.168.0.1.
     */
    private String formatIP(int ip) {
        return String.format("%d.%d.%d.%d",
                (ip & 0xff),
                (ip >> 8 & 0xff),
                (ip >> 16 & 0xff),
                (ip >> 24 & 0xff));
    }

    /**
     * Unbinds first, then parses the response. An empty response means failure. Otherwise each
     * row's element 1 holds networkScanResult, and missing fields default to an empty string, 0 or
     * none. A JSON error sets success to false, but rows parsed before it are still passed on.
     */
    private void forwardWifiList(String responseStr) {

        routeRequestThroughWifi(false);

        ArrayList<WifiDetails> wifiList = new ArrayList<>();
        boolean success = false;

        if (!responseStr.isEmpty()) {

            success = true;

            try {
                JSONObject responseJson = new JSONObject(responseStr);
                JSONArray rows = responseJson.getJSONArray("rows");

                for (int i = 0; i < rows.length(); i++) {

                    JSONArray row = rows.getJSONArray(i);
                    JSONObject value = row.getJSONObject(1);
                    JSONObject networkScanResult = value.getJSONObject("networkScanResult");

                    WifiDetails.wifiEncryption encryption = WifiDetails.wifiEncryption.none;
                    String ssid = networkScanResult.has("ssid") ? networkScanResult.getString("ssid") : "";
                    String bssid = networkScanResult.has("bssid") ? networkScanResult.getString("bssid") : "";
                    int signalStrength = 0;
                    int frequency = 0;

                    if (networkScanResult.has("encryption")) {
                        String encrStr = networkScanResult.getString("encryption");

                        // Strings other than wep and wpa_psk leave encryption at none.
                        switch (encrStr) {
                            case "wep":
                                encryption = WifiDetails.wifiEncryption.wep;
                                break;

                            case "wpa_psk":
                                encryption = WifiDetails.wifiEncryption.wpapsk;
                                break;
                        }
                    }

                    if (networkScanResult.has("signal")) {
                        signalStrength = networkScanResult.getInt("signal");
                    }

                    if (networkScanResult.has("frequency")) {
                        frequency = networkScanResult.getInt("frequency");
                    }

                    WifiDetails wifiDetails = new WifiDetails(bssid, ssid, encryption, signalStrength, frequency);
                    wifiList.add(wifiDetails);
                }

            } catch (JSONException e) {
                success = false;
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                Log.e(TAG, stringWriter.toString());
            }
        }

        mDeviceSetterListener.onWifiListFetched(success, wifiList);
    }

    /**
     * Unbinding before the callback returns the process to normal routing, whatever the status.
     */
    private void forwardWifiSetStatus(WifiConnectionStatus wifiConnectionStatus) {
        routeRequestThroughWifi(false);
        mDeviceSetterListener.onWifiStatusChanged(wifiConnectionStatus);
    }

    /**
     * Hands the URL and a callback to HttpRequest. The callback ignores the response text and
     * forwards connected.
     */
    private void sendNetworkProfile(String networkProfileUrl) {

        new HttpRequest(new HttpRequest.Consumer() {
            @Override
            public void accept(String result) {
                forwardWifiSetStatus(WifiConnectionStatus.connected);
            }
        }, networkProfileUrl);


    }

    /**
     * First step of fetching the list: call the scan URL, and when its callback runs, reset the
     * retry count and start polling.
     */
    private void invokeWifiScan() {

        new HttpRequest(new HttpRequest.Consumer() {
            @Override
            public void accept(String result) {

                Log.i(TAG, "Request wifi list from soft ap");

                mRetriesCount = 0;
                requestWifiList();
            }
        }, mWifiScanUrl);

    }

    /**
     * A reply with rowsCount above 0 is forwarded, and a missing or unparsable rowsCount counts as
     * 0. Otherwise the poll is retried after 1000 ms on the main looper until the count reaches
     * 20, and then an empty string is forwarded, which reports failure.
     */
    private void requestWifiList() {

        // The count is raised before the request, so polls 1 to 19 schedule a retry and poll 20
        // gives up.
        mRetriesCount++;

        new HttpRequest(new HttpRequest.Consumer() {
            @Override
            public void accept(String result) {
                int rowsCount = 0;

                try {
                    JSONObject objJSONObject = new JSONObject(result);
                    rowsCount = objJSONObject.getInt("rowsCount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (rowsCount > 0) {
                    forwardWifiList(result);
                }
                else {
                    if (mRetriesCount >= NUMBER_OF_RETRIES) {
                        forwardWifiList("");
                    }
                    else {
                        // the device's scan takes a while to fill in results
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestWifiList();
                            }
                        }, RETRY_DELAY_MS);
                    }
                }
            }
        }, mWifiListUrl);

    }
}
