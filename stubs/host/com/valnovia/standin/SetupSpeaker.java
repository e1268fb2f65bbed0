// Stand-in for a new speaker in setup mode: its Wi-Fi scan, its soft AP's HTTP setup API on loopback, its BLE side (BleSetupPeer).
package com.valnovia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The "setup" section of the settings file: the speaker's name, BLE address, soft AP (SSID, BSSID,
 * loopback address) and the Wi-Fi networks it sees, each with its password. The phone sees the
 * same networks plus the soft AP. The speaker answers the soft AP API (SetterSoftAp's requests) over
 * HTTP on the soft AP's address, port 80, and the same JSON over BLE; a network profile joins the
 * network when the SSID is seen and the key is its password.
 */
public final class SetupSpeaker {

    private static JSONObject setup;
    private static String joined;
    private static HttpServer server;

    private SetupSpeaker() {
    }

    /** Takes the settings afresh: the speaker has joined no network, its soft AP and BLE side answer */
    public static synchronized void start() {
        setup = Speaker.settings().optJSONObject("setup");
        joined = null;
        if (setup == null) {
            return;
        }
        List<ScanResult> seen = new ArrayList<ScanResult>();
        JSONArray networks = setup.optJSONArray("networks");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            seen.add(ShadowScanResult.newInstance(network.optString("ssid"), network.optString("bssid"),
                    "none".equals(network.optString("encryption")) ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]",
                    network.optInt("signal"), network.optInt("frequency")));
        }
        seen.add(ShadowScanResult.newInstance(setup.optString("softApSsid"), setup.optString("softApBssid"),
                "[ESS]", -40, 2412));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(seen);
        BleSetupPeer.start(setup);
        reachable(false);
    }

    /** Its HTTP API listens while the phone is on the soft AP; a port held elsewhere leaves it unreachable */
    static synchronized void reachable(boolean onSoftAp) {
        if (server != null && !onSoftAp) {
            server.stop(0);
            server = null;
        } else if (server == null && onSoftAp && setup != null) {
            try {
                server = HttpServer.create(new InetSocketAddress(setup.optString("softApAddress"), 80), 0);
                server.createContext("/api/", SetupSpeaker::serve);
                server.start();
            } catch (IOException e) {
                server = null;
            }
        }
    }

    /** The soft AP's SSID, or null */
    static synchronized String softApSsid() {
        return setup == null ? null : setup.optString("softApSsid");
    }

    /** The soft AP's address: the DHCP gateway of its network */
    static synchronized String softApAddress() {
        return setup == null ? null : setup.optString("softApAddress");
    }

    /** The network the speaker joined, or null */
    public static synchronized String joined() {
        return joined;
    }

    /** The getRows answer for network:scan_results, rows from..to */
    static synchronized String scanResults(int from, int to) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray networks = setup.optJSONArray("networks");
        for (int i = Math.max(from, 0); networks != null && i < networks.length() && i <= to; i++) {
            JSONObject network = networks.getJSONObject(i);
            JSONObject result = new JSONObject();
            for (String key : new String[]{"ssid", "bssid", "encryption", "signal", "frequency"}) {
                result.put(key, network.opt(key));
            }
            rows.put(new JSONArray().put(network.optString("ssid")).put(new JSONObject().put("networkScanResult", result)));
        }
        return new JSONObject().put("rowsCount", rows.length()).put("rows", rows).toString();
    }

    /** Joins the network of a setNetworkProfile value; the answer is a WifiConnectionStatus name */
    static synchronized String join(JSONObject value) {
        JSONObject wireless = value.optJSONObject("networkProfile") == null ? null
                : value.optJSONObject("networkProfile").optJSONObject("wireless");
        if (wireless == null) {
            return "json_error";
        }
        JSONArray networks = setup.optJSONArray("networks");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            if (network.optString("ssid").equals(wireless.optString("ssid"))) {
                if (!"none".equals(network.optString("encryption"))
                        && !network.optString("password").equals(wireless.optString("key"))) {
                    return "password_not_correct";
                }
                joined = network.optString("ssid");
                // on the phone's network the set-up speaker is one of the speakers from now on
                JSONObject speaker = setup.optJSONObject("speaker");
                if (StandIns.SSID.equals(joined) && speaker != null && Speaker.at(speaker.optString("address")) == null) {
                    try {
                        Speaker.add(speaker);
                    } catch (JSONException e) {
                        return "json_error";
                    }
                }
                return "connected";
            }
        }
        return "network_not_found";
    }

    /** One request of the setup API, its "path" naming what is asked; null when nothing answers it */
    static String answer(JSONObject request) throws JSONException {
        switch (request.optString("path")) {
            case "network:scan_results":
                return scanResults(request.optInt("from", 0), request.optInt("to", 99));
            case "network:scan":
                return new JSONObject().toString();
            case "network:setNetworkProfile":
                JSONObject value = request.optJSONObject("value");
                return new JSONObject().put("status", value == null ? "json_error" : join(value)).toString();
            default:
                return null;
        }
    }

    // GET /api/getRows?path=…&roles=…&from=…&to=… and /api/setData?path=…&role=…&value=<JSON>,
    // each value URL-encoded
    private static void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String answer = null;
        try {
            JSONObject request = new JSONObject();
            for (String parameter : query == null ? new String[0] : query.split("&")) {
                int equals = parameter.indexOf('=');
                if (equals > 0) {
                    String value = URLDecoder.decode(parameter.substring(equals + 1), "UTF-8");
                    request.put(URLDecoder.decode(parameter.substring(0, equals), "UTF-8"),
                            parameter.startsWith("value=") ? new JSONTokener(value).nextValue() : value);
                }
            }
            // getRows reads the scan results, setData does the rest
            boolean rows = exchange.getRequestURI().getPath().equals("/api/getRows");
            if (rows == request.optString("path").equals("network:scan_results")) {
                answer = answer(request);
            }
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
