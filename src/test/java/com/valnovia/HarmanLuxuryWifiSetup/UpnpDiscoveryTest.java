package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewFragment;
import com.valnovia.standin.StandIns;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J3: speakers found over UPnP. The settings file: Kitchen (NSD and UPnP "Kitchen stream"), Study
 * (UPnP "Study stream" only), Living Room (NSD, and UPnP "Living Room").
 */
@RunWith(RobolectricTestRunner.class)
public class UpnpDiscoveryTest {

    private final String settings = System.getProperty("speakers.file");
    private DeviceOverviewActivity overview;

    // the app's singletons outlive a test, and nothing pauses the overview at its end
    @After
    public void forget() {
        System.setProperty("speakers.file", settings);
        ((DeviceOverviewFragment) overview.getSupportFragmentManager().findFragmentById(R.id.deviceoverview_fragment)).stopRefreshTask();
        DeviceContainer.instance().clearAll();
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
        System.setProperty("speakers.file", file.getPath());

        List<String> names = namesOnceStudyIsListed();
        assertFalse(names.contains("CIT 300 Living Room"));
        assertEquals(2, names.size());
    }

    /** The rows' names once the UPnP search has got as far as Study, the last speaker to answer it */
    private List<String> namesOnceStudyIsListed() throws Exception {
        overview = Screens.overview();
        ListView list = overview.findViewById(android.R.id.list);
        for (int i = 0; i < 200 && !names(list).contains("CIT Bar Study"); i++) {
            Thread.sleep(20);
            StandIns.run(0.1);
        }
        assertTrue(names(list).contains("CIT Bar Study"));
        return names(list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.device_name_friendly_text_view);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
