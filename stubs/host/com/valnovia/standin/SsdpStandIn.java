// Stand-in on loopback for the speakers' UPnP side: answers SSDP M-SEARCH and serves their device descriptions.
package com.valnovia.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each speaker (Speaker.all()) that has a UPnP friendly name gets an HTTP server on its own address
 * serving /description.xml; one UDP socket on the search address (system property
 * cling.search.address, "host:port") answers M-SEARCH for the speakers that are answering.
 */
public final class SsdpStandIn implements Closeable {

    private final DatagramSocket socket;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    /** description URL by speaker address */
    private final Map<String, String> locations = new HashMap<String, String>();

    public static SsdpStandIn start() throws IOException {
        return new SsdpStandIn(System.getProperty("cling.search.address"));
    }

    public SsdpStandIn(String searchAddress) throws IOException {
        for (Speaker speaker : Speaker.all()) {
            if (speaker.upnpFriendlyName.isEmpty()) {
                continue;
            }
            final String address = speaker.address;
            HttpServer server = HttpServer.create(new InetSocketAddress(address, 0), 0);
            server.createContext("/description.xml", exchange -> {
                byte[] description = describe(Speaker.at(address));
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, description.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(description);
                }
            });
            server.start();
            servers.add(server);
            locations.put(address, "http://" + address + ":" + server.getAddress().getPort() + "/description.xml");
        }
        // a free port on the setting's host, so that runs side by side don't meet; the setting follows it
        String host = searchAddress.substring(0, searchAddress.lastIndexOf(':'));
        socket = new DatagramSocket(new InetSocketAddress(host, 0));
        System.setProperty("cling.search.address", host + ":" + socket.getLocalPort());
        Thread thread = new Thread(this::answer, "SsdpStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] describe(Speaker speaker) {
        return ("<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<URLBase>http://" + speaker.address + ":" + speaker.port + "/</URLBase><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + escape(speaker.upnpFriendlyName) + "</friendlyName>"
                + "<serialNumber>" + escape(speaker.serialNumber) + "</serialNumber>"
                + "<UDN>uuid:" + escape(speaker.uuid) + "</UDN></device></root>\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Only replies to M-SEARCH, with no NOTIFY alive or byebye announcements as real devices send,
     * and ignores MX, so replies go out at once.
     */
    private void answer() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                if (!request.startsWith("M-SEARCH")) {
                    continue;
                }
                String target = null;
                for (String line : request.split("\r\n")) {
                    if (line.toUpperCase().startsWith("ST:")) {
                        target = line.substring(3).trim();
                    }
                }
                for (Speaker speaker : Speaker.all()) {
                    String udn = "uuid:" + speaker.uuid;
                    String location = locations.get(speaker.address);
                    // Real devices also answer searches for their device and service types and
                    // match the USN to the ST; this stub answers three targets and always appends
                    // ::upnp:rootdevice.
                    if (location != null && speaker.answering
                            && ("ssdp:all".equals(target) || "upnp:rootdevice".equals(target) || udn.equals(target))) {
                        byte[] response = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: "
                                + location + "\r\nST: " + target + "\r\nUSN: " + udn + "::upnp:rootdevice\r\n\r\n")
                                .getBytes(StandardCharsets.US_ASCII);
                        socket.send(new DatagramPacket(response, response.length, packet.getSocketAddress()));
                    }
                }
            } catch (IOException e) {
                // closed, or one answer lost
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void close() {
        socket.close();
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }
}
