// Stand-in on loopback for the app's update server: serves the update JSON that the run chooses.
package com.valnovia.standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on 127.0.0.1:443 (updates.example resolves there through the JVM's hosts file) with the
 * certificate of the key store javax.net.ssl.trustStore, which the JVM trusts. At the paths
 * of the product and the testing update link it serves the file named by the system property
 * update.file, or the body a test gave with answer(); anything else, or no file, is 404.
 */
public final class UpdateServerStandIn {
    private static final List<String> PATHS = Arrays.asList(
            "/HKCitation/hk_citation_config.json", "/Testing/HKCitation/hk_citation_config.json");

    private static HttpsServer server;
    private static volatile boolean answerGiven;
    private static volatile String answer;
    private static final AtomicInteger served = new AtomicInteger();

    private UpdateServerStandIn() {
    }

    /** Listens once per JVM; if another process holds the port, the app's fetches fail as offline */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try (InputStream store = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(store, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (IOException | GeneralSecurityException e) {
            System.err.println("UpdateServerStandIn: no HTTPS on 127.0.0.1:443: " + e);
            server = null;
            return;
        }
        server.createContext("/", exchange -> {
            byte[] body = PATHS.contains(exchange.getRequestURI().getPath()) ? body() : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
            served.incrementAndGet();
        });
        server.start();
    }

    /** From now on serves this body (null: nothing there) instead of the run's file; reset() goes back */
    public static void answer(String body) {
        answer = body;
        answerGiven = true;
    }

    public static void reset() {
        answerGiven = false;
    }

    /** How many requests were answered so far */
    public static int served() {
        return served.get();
    }

    private static byte[] body() throws IOException {
        if (answerGiven) {
            return answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
        }
        String file = System.getProperty("update.file");
        return file == null || !Files.isRegularFile(Paths.get(file)) ? null : Files.readAllBytes(Paths.get(file));
    }
}
