package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.ContentBrowseActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.contextmenubrowsing.ContextMenuActivity;
import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.standin.Speaker;
import com.valnovia.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Content browsing, started as DeviceOverviewFragment.startContentBrowseActivity starts it */
@RunWith(RobolectricTestRunner.class)
public class ContentBrowseTest {

    @After
    public void close() {
        // JUnit runs this after every test, including failed ones, so the state Screens set up
        // never carries over into the next test.
        Screens.close();
    }

    @Test
    public void browsesPlaysAndOpensTheContextMenu() throws Exception {
        // The device must be connected and current before the activity is created;
        // noCurrentDeviceCancels shows that without a current device the screen finishes at once.
        DeviceManager device = currentDevice();
        // setup() takes the activity through create, start and resume, so the screen is live
        // before the first StandIns.run.
        ActivityController<ContentBrowseActivity> controller = browse(device).setup();
        ContentBrowseActivity browse = controller.get();
        // The top level is only read after StandIns.run(1), which is longer than the half-second
        // used after later taps.
        StandIns.run(1);
        assertEquals("CIT 300 Living Room", ((TextView) browse.findViewById(R.id.content_browse_title)).getText().toString());
        assertEquals(Arrays.asList("Favorites", "Music Library", "Radio", "Settings"), shown(browse, R.id.gridview));

        // Row 1 of the top level is "Music Library", whose level holds "Harbour Lights" and "Night
        // Trains" (the first Back below shows it). Row 0 there leads to the three tracks.
        tapRow(browse, R.id.gridview, 1);
        tapRow(browse, R.id.gridview, 0);
        assertEquals(Arrays.asList("Low Tide", "Lantern Walk", "Morning Ferry"), shown(browse, R.id.gridview));
        tapRow(browse, R.id.gridview, 1);
        Speaker speaker = Speaker.at("127.0.0.11");
        assertEquals("Lantern Walk", speaker.title());
        assertEquals(PlayState.ePlayStatePlay, speaker.playState());
        assertEquals("Lantern Walk", device.getLastPlayStatusBundle().getString("title"));

        AbsListView grid = browse.findViewById(R.id.gridview);
        // Child 2 is "Morning Ferry", which the menu title asserted below confirms. Its own
        // context menu button is clicked, not the row.
        grid.getChildAt(2).findViewById(R.id.context_menu_button).performClick();
        StandIns.run(0.5);
        // Robolectric does not pause the browse screen when another activity starts, so the test
        // pauses it here and resumes it after the menu closes.
        controller.pause();
        ContextMenuActivity menu = (ContextMenuActivity) Screens.next(browse);
        StandIns.run(0.5);
        assertEquals("Morning Ferry", ((TextView) menu.findViewById(R.id.context_menu_title)).getText().toString());
        assertEquals(Arrays.asList("Play now", "Add to queue", "More"), shown(menu, R.id.context_menu_list));
        // "More" at position 2 opens a sub-level with a single entry. The menu's back button
        // returns to the three top entries without closing the menu.
        tapRow(menu, R.id.context_menu_list, 2);
        assertEquals(Arrays.asList("Add to favorites"), shown(menu, R.id.context_menu_list));
        Screens.tap(menu, R.id.context_menu_back_button);
        assertEquals(Arrays.asList("Play now", "Add to queue", "More"), shown(menu, R.id.context_menu_list));
        Screens.tap(menu, R.id.context_menu_close_button);
        assertTrue(menu.isFinishing());
        // After the close button, asking the browser for a context menu into a fresh ContextMenu
        // returns false, so closing also ends the menu on the device side.
        assertFalse(device.browser().getContextMenu(new ContextMenu()));
        controller.resume();
        StandIns.run(0.5);
        // Resuming the browse screen after the menu closed must not start any other activity.
        assertEquals(null, shadowOf(browse).getNextStartedActivity());

        // Each Back goes up one level: track list, then the "Music Library" level, then the top. A
        // third Back at the top finishes the screen with RESULT_OK.
        browse.onBackPressed();
        StandIns.run(0.5);
        assertEquals(Arrays.asList("Harbour Lights", "Night Trains"), shown(browse, R.id.gridview));
        browse.onBackPressed();
        StandIns.run(0.5);
        assertEquals(Arrays.asList("Favorites", "Music Library", "Radio", "Settings"), shown(browse, R.id.gridview));
        browse.onBackPressed();
        assertTrue(browse.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browse).getResultCode());
    }

    /** System Back goes up a menu level, and closes the menu at its top */
    @Test
    public void backInTheContextMenu() throws Exception {
        DeviceManager device = currentDevice();
        ActivityController<ContentBrowseActivity> controller = browse(device).setup();
        StandIns.run(1);
        // Row 2 is "Radio". Its first child's context menu button is clicked next.
        tapRow(controller.get(), R.id.gridview, 2);
        ((AbsListView) controller.get().findViewById(R.id.gridview)).getChildAt(0)
                .findViewById(R.id.context_menu_button).performClick();
        StandIns.run(0.5);
        controller.pause();
        ContextMenuActivity menu = (ContextMenuActivity) Screens.next(controller.get());
        StandIns.run(0.5);
        // Opens the "More" sub-level so that the first Back has a level to go up from.
        tapRow(menu, R.id.context_menu_list, 2);
        // In the sub-level, system Back only goes up: the menu stays open with its top entries. A
        // second Back at the top finishes it and clears the browser's context menu.
        menu.onBackPressed();
        StandIns.run(0.5);
        assertFalse(menu.isFinishing());
        assertEquals(Arrays.asList("Play now", "Add to queue", "More"), shown(menu, R.id.context_menu_list));
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertFalse(device.browser().getContextMenu(new ContextMenu()));
    }

    /** A recreated screen (e.g. turned) restores its grid and shows the level again */
    @Test
    public void recreatedScreenShowsTheLevel() throws Exception {
        ActivityController<ContentBrowseActivity> controller = browse(currentDevice()).setup();
        StandIns.run(1);
        tapRow(controller.get(), R.id.gridview, 2);
        // recreate() destroys and rebuilds the activity as a configuration change would. The grid
        // must then show the "Radio" level again, not the top level.
        controller.recreate();
        StandIns.run(0.5);
        assertEquals(Arrays.asList("City Jazz"), shown(controller.get(), R.id.gridview));
    }

    /** Without a current device the browse screen cancels and finishes */
    @Test
    public void noCurrentDeviceCancels() throws Exception {
        // The device is fetched before the current device is cleared, so the intent can still
        // carry its name.
        DeviceManager device = currentDevice();
        DeviceContainer.instance().setCurrentDevice(null);
        // Only create() is run, because the screen is expected to finish and return
        // RESULT_CANCELED during onCreate.
        ContentBrowseActivity browse = browse(device).create().get();
        assertTrue(browse.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browse).getResultCode());
    }

    /** The overview up, the first speaker connected and set as the current device */
    private static DeviceManager currentDevice() throws Exception {
        Screens.overview();
        DeviceManager device = DeviceContainer.instance().get(
                Speaker.at("127.0.0.11").uuid);
        assertTrue(device.isConnected());
        DeviceContainer.instance().setCurrentDevice(device);
        return device;
    }

    /** The intent of DeviceOverviewFragment.startContentBrowseActivity */
    private static ActivityController<ContentBrowseActivity> browse(DeviceManager device) {
        // The row's name goes in as the "title" extra. The controller is returned uncreated so
        // each caller chooses setup() or only create().
        Intent intent = new Intent(StreamControlApp.getAppContext(), ContentBrowseActivity.class);
        intent.putExtra("title", device.getDeviceRowEntry().getName());
        return Robolectric.buildActivity(ContentBrowseActivity.class, intent);
    }

    private static List<String> shown(Activity activity, int listId) {
        AbsListView list = activity.findViewById(listId);
        List<String> names = new ArrayList<String>();
        // getChildCount counts only views laid out on screen, so scrolled-off rows are left out.
        // Every child must hold a name_text_view, or the lookup throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_text_view)).getText().toString());
        }
        return names;
    }

    private static void tapRow(Activity activity, int listId, int position) {
        AbsListView list = activity.findViewById(listId);
        // The position serves as both adapter position and id. Child index equals adapter position
        // only while the list is scrolled to its top, which holds for these short lists.
        list.performItemClick(list.getChildAt(position), position, position);
        StandIns.run(0.5);
    }
}
