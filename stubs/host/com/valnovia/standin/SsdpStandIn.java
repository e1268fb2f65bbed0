// Stand-in on loopback for the speakers' UPnP side: answers SSDP M-SEARCH and serves their device descriptions.
package com.valnovia.standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Each speaker of the settings file that has an "upnpFriendlyName" gets an HTTP server on its own
 * address serving /description.xml; one UDP socket on the search address answers M-SEARCH for all.
 */
public final class SsdpStandIn implements Closeable {

    private final DatagramSocket socket;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final List<String> udns = new ArrayList<String>();
    private final List<String> locations = new ArrayList<String>();

    /** From the system properties that every Maven run sets: speakers.file and cling.search.address. */
    public static SsdpStandIn start() throws Exception {
        return new SsdpStandIn(System.getProperty("speakers.file"), System.getProperty("cling.search.address"));
    }

    public SsdpStandIn(String speakersFile, String searchAddress) throws Exception {
        JSONArray speakers = new JSONObject(new String(Files.readAllBytes(Paths.get(speakersFile)),
                StandardCharsets.UTF_8)).getJSONArray("speakers");
        for (int i = 0; i < speakers.length(); i++) {
            JSONObject speaker = speakers.getJSONObject(i);
            if (speaker.optString("upnpFriendlyName", "").isEmpty()) {
                continue;
            }
            String address = speaker.getString("address");
            String udn = "uuid:" + speaker.getString("uuid");
            final byte[] description = ("<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                    + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                    + "<URLBase>http://" + address + ":" + speaker.getInt("port") + "/</URLBase><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                    + "<friendlyName>" + escape(speaker.getString("upnpFriendlyName")) + "</friendlyName>"
                    + "<serialNumber>" + escape(speaker.getString("serialNumber")) + "</serialNumber>"
                    + "<UDN>" + escape(udn) + "</UDN></device></root>\n").getBytes(StandardCharsets.UTF_8);
            HttpServer server = HttpServer.create(new InetSocketAddress(address, 0), 0);
            server.createContext("/description.xml", exchange -> {
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, description.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(description);
                }
            });
            server.start();
            servers.add(server);
            udns.add(udn);
            locations.add("http://" + address + ":" + server.getAddress().getPort() + "/description.xml");
        }
        int colon = searchAddress.lastIndexOf(':');
        socket = new DatagramSocket(new InetSocketAddress(searchAddress.substring(0, colon),
                Integer.parseInt(searchAddress.substring(colon + 1))));
        Thread thread = new Thread(this::answer, "SsdpStandIn");
        thread.setDaemon(true);
        thread.start();
    }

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
                for (int i = 0; i < udns.size(); i++) {
                    String udn = udns.get(i);
                    if ("ssdp:all".equals(target) || "upnp:rootdevice".equals(target) || udn.equals(target)) {
                        byte[] response = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: "
                                + locations.get(i) + "\r\nST: " + target + "\r\nUSN: " + udn + "::upnp:rootdevice\r\n\r\n")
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
