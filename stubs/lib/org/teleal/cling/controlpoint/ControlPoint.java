// Small replacement of the unserved library org.teleal.cling: searches with SSDP and registers what answers.
package org.teleal.cling.controlpoint;

import android.util.Log;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.registry.Registry;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * In Cling, ControlPoint is an interface implemented by ControlPointImpl; here it is a concrete
 * class.
 */
public class ControlPoint {

    private static final String TAG = "ControlPoint";
    /** Seconds an answering device may wait; the search listens this long after the last answer. */
    private static final int MX = 2;

    private final AndroidUpnpServiceConfiguration configuration;
    private final Registry registry;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ControlPoint(AndroidUpnpServiceConfiguration configuration, Registry registry) {
        this.configuration = configuration;
        this.registry = registry;
    }

    /** Sends an M-SEARCH in the background; each device that answers is added to the registry. */
    public void search() {
        executor.execute(new Runnable() {
            public void run() {
                ServiceType[] types = configuration.getExclusiveServiceTypes();
                if (types == null || types.length == 0) {
                    search("ssdp:all");
                } else {
                    for (ServiceType type : types) {
                        search(type.toString());
                    }
                }
            }
        });
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    private void search(String target) {
        InetSocketAddress address = configuration.getSearchAddress();
        String request = "M-SEARCH * HTTP/1.1\r\nHOST: " + address.getHostString() + ":" + address.getPort()
                + "\r\nMAN: \"ssdp:discover\"\r\nMX: " + MX + "\r\nST: " + target + "\r\n\r\n";
        byte[] bytes = request.getBytes(StandardCharsets.US_ASCII);
        try (DatagramSocket socket = new DatagramSocket()) {
            // Unlike Cling, whose router keeps receiving answers as long as it runs, this stub
            // stops listening after two seconds without an answer, so any later answer is lost.
            socket.setSoTimeout(MX * 1000);
            socket.send(new DatagramPacket(bytes, bytes.length, address));
            byte[] buffer = new byte[2048];
            while (true) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.receive(answer);
                String location = header(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.US_ASCII), "LOCATION");
                if (location != null) {
                    try {
                        registry.addDevice(describe(new URL(location)));
                    } catch (Exception e) {
                        Log.w(TAG, "no description at " + location + ": " + e);
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            // no more answers
        } catch (Exception e) {
            Log.w(TAG, "search failed: " + e);
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** Fetches the device description and reads its root device. */
    private static RemoteDevice describe(URL location) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) location.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        Document description;
        try (InputStream in = connection.getInputStream()) {
            description = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            connection.disconnect();
        }
        // This reads only the root device's UDN, friendly name, serial number and URLBase; Cling
        // also fetches the service descriptions and embedded devices, which this stub leaves out.
        String base = text(description, "URLBase");
        return new RemoteDevice(
                new RemoteDeviceIdentity(text(description, "UDN"), location),
                new DeviceDetails(base == null ? null : new URL(base),
                        text(description, "friendlyName"), text(description, "serialNumber")));
    }

    /** The first element of that name, which is the root device's. */
    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
