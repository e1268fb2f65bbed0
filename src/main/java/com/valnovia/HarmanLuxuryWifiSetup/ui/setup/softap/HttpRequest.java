package com.valnovia.HarmanLuxuryWifiSetup.ui.setup.softap;

import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.JsonFetcher;

import java.nio.charset.StandardCharsets;

/**
 * Starts an HTTP GET of the URL off the UI thread and hands the body to the consumer on the UI
 * thread, "" when the request failed.
 */
public class HttpRequest {

    public interface Consumer {
        void accept(String result);
    }

    public HttpRequest(final Consumer consumer, String url) {
        new JsonFetcher(new JsonFetcher.Consumer() {
            @Override
            public void process(String body) {
                consumer.accept(body);
            }
        }, quoteIllegalCharacters(url));
    }

    /**
     * The soft AP URLs carry raw JSON in their query. Quotes characters a URL may not hold (space,
     * quote, braces, non-ASCII), as Android's HTTP stack does; escapes and separators stay.
     */
    private static String quoteIllegalCharacters(String url) {
        StringBuilder quoted = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b <= ' ' || b == 0x7f || "\"<>\\^`{|}".indexOf(b) >= 0) {
                quoted.append(String.format("%%%02X", b & 0xff));
            } else {
                quoted.append((char) b);
            }
        }
        return quoted.toString();
    }
}
