package com.valnovia.HarmanLuxuryWifiSetup.ui.setup.softap;

import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.JsonFetcher;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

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
     * quote, braces), as Android's HTTP stack does; a query's own separators stay.
     */
    private static String quoteIllegalCharacters(String url) {
        try {
            URL u = new URL(url);
            return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(),
                    u.getQuery(), u.getRef()).toASCIIString();
        } catch (MalformedURLException | URISyntaxException e) {
            return url;
        }
    }
}
