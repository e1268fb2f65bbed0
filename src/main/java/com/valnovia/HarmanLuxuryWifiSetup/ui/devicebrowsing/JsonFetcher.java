/*
 * Runs one GET per instance. The thread started in the constructor calls fetch, which reads the
 * whole body into memory and decodes it as UTF-8. It then posts the result to the main looper, so
 * the consumer always runs on the UI thread. A non-200 status and an IOException both reach the
 * consumer as "", so the consumer cannot tell the two apart.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with HTTP GET on its own thread, started by the constructor, and hands the body
 * to the consumer on the UI thread ("" when the fetch failed).
 */
public class JsonFetcher {

    private static final String TAG = JsonFetcher.class.getSimpleName();
    /**
     * Applies separately to connecting and to each blocking read, so a slow body can take longer
     * than 10 s in all.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface Consumer {
        void process(String jsonContent);
    }

    public JsonFetcher(final Consumer consumer, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String content = fetch(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        consumer.process(content);
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any other status, e.g. 204 or 404, returns "" without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies 4096-byte chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "fetch failed: " + url, e);
            return "";
        } finally {
            // Runs on every path, including the early "" return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
