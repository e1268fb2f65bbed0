package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * Speakers found over UPnP. The settings file: Kitchen (NSD and UPnP "Kitchen stream"), Study
 * (UPnP "Study stream" only), Living Room (NSD, and UPnP "Living Room").
 */
@RunWith(RobolectricTestRunner.class)
public class UpnpDiscoveryTest {

    private final String settings = System.getProperty("speakers.file");

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void aStreamSpeakerIsListedOverUpnpAndOneFoundBothWaysIsOneRow() throws Exception {
        List<String> names = namesOnceStudyIsListed();
        assertEquals(1, Collections.frequency(names, "CIT 500 Kitchen"));
        assertEquals(1, Collections.frequency(names, "CIT 300 Living Room"));
        assertEquals(3, names.size());
    }

    @Test
    public void aSpeakerWithoutStreamInItsUpnpNameIsNotTaken() throws Exception {
        // Living Room is not announced over NSD here: UPnP alone could list it
        JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(settings)), StandardCharsets.UTF_8));
        JSONArray speakers = root.getJSONArray("speakers");
        for (int i = 0; i < speakers.length(); i++) {
            if ("Living Room".equals(speakers.getJSONObject(i).optString("upnpFriendlyName"))) {
                speakers.getJSONObject(i).put("nsd", false);
            }
        }
        File file = File.createTempFile("speakers", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        Screens.speakers(file.getPath());

        List<String> names = namesOnceStudyIsListed();
        assertFalse(names.contains("CIT 300 Living Room"));
        assertEquals(2, names.size());
    }

    /** The rows' names once the UPnP search has got as far as Study, the last speaker to answer it */
    private List<String> namesOnceStudyIsListed() throws Exception {
        ListView list = Screens.overview().findViewById(android.R.id.list);
        Screens.until(() -> Screens.names(list).contains("CIT Bar Study"), 200, 20, 0.1);
        return Screens.names(list);
    }
}
