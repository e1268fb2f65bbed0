package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.discovery.Discovery;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.WifiFragment;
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
import java.util.HashSet;
import java.util.List;

/** The speakers in the overview */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

    // the settings file's speakers (reloaded by every start)
    private static final String LIVING = "127.0.0.11", KITCHEN = "127.0.0.12", STUDY = "127.0.0.13";

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void eachSpeakerIsARowBetweenTheAddButtonAndTheQPlayText() throws Exception {
        ListView list = Screens.overview().findViewById(android.R.id.list);
        // Rows appear as speakers are found, so the test waits for all three names before checking
        // the layout.
        Screens.until(() -> Screens.names(list).size() == 3);
        assertEquals(new HashSet<>(Arrays.asList("CIT 300 Living Room", "CIT 500 Kitchen", "CIT Bar Study")),
                new HashSet<>(Screens.names(list)));
        // Child 0 is the add row, with its scan button and hidden hint. Child 4 is the text row,
        // which holds only while the three speaker rows fill children 1 to 3.
        assertNotNull(list.getChildAt(0).findViewById(R.id.scanButton));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.addTextView).getVisibility());
        assertEquals(list.getContext().getString(R.string.qplay_text),
                ((TextView) list.getChildAt(4)).getText().toString());
        // Each row's image follows its speaker model. Drawables are compared by constant state
        // because every getDrawable call returns a new Drawable object.
        assertSame(list.getContext().getDrawable(R.drawable.cit_500).getConstantState(),
                ((ImageView) Screens.row(list, "CIT 500 Kitchen").findViewById(R.id.device_background)).getDrawable().getConstantState());
        assertSame(list.getContext().getDrawable(R.drawable.cit_300).getConstantState(),
                ((ImageView) Screens.row(list, "CIT 300 Living Room").findViewById(R.id.device_background)).getDrawable().getConstantState());
    }

    @Test
    public void refreshDropsASilentSpeakerAndWifiLossEmptiesTheList() throws Exception {
        DeviceOverviewActivity overview = Screens.overview();
        ListView list = overview.findViewById(android.R.id.list);
        Screens.until(() -> Screens.names(list).size() == 3);

        // Once Kitchen stops answering, a refresh drops its row, and the add row's hint shows the
        // device_scanning_group text.
        Speaker.at(KITCHEN).setAnswering(false);
        overview.onRefresh(); // what the list's pull-down gesture calls
        Screens.until(() -> Screens.names(list).size() == 2);
        assertFalse(Screens.names(list).contains("CIT 500 Kitchen"));
        assertEquals(overview.getString(R.string.device_scanning_group), hint(list));

        // With wifi off, only the add row is left (count 1), the container is empty and the hint
        // changes to device_scanning.
        StandIns.wifi(false);
        Screens.until(() -> list.getCount() == 1);
        assertEquals(0, DeviceContainer.instance().size());
        assertEquals(overview.getString(R.string.device_scanning), hint(list));

        Speaker.at(KITCHEN).setAnswering(true);
        StandIns.wifi(true);
        // Waits only for the two rows used next, not for a full count.
        Screens.until(() -> Screens.names(list).containsAll(Arrays.asList("CIT 300 Living Room", "CIT 500 Kitchen")));
        // the rows follow the speakers again: muted in the play widget, muted in the row
        Screens.row(list, "CIT 300 Living Room").findViewById(R.id.ic_go_to).performClick();
        StandIns.run(1);
        Screens.tap(overview, R.id.mute_button);
        Screens.until(() -> Screens.row(list, "CIT 300 Living Room").findViewById(R.id.device_row_mute_button).isSelected());
    }

    @Test
    public void aClosedOverviewNoLongerFollowsWifi() throws Exception {
        Screens.overview();
        // After StandIns.close and a wifi drop and return, discovery must not be running, so the
        // closed overview stopped following wifi.
        StandIns.close();
        StandIns.wifi(false);
        StandIns.wifi(true);
        Thread.sleep(1500); // past the first refresh that a wifi change schedules
        assertFalse(Discovery.instance().isRunning());
    }

    @Test
    public void wifiOffCoversTheOverviewUntilSwitchedOn() throws Exception {
        Screens.overview();
        // A second overview is built through a controller so it can be paused. Wifi goes off while
        // it is paused, and on resume the WifiFragment covers the page.
        ActivityController<DeviceOverviewActivity> controller = Robolectric.buildActivity(DeviceOverviewActivity.class).setup();
        controller.pause();
        StandIns.wifi(false);
        controller.resume();
        StandIns.run(1);
        DeviceOverviewActivity overview = controller.get();
        assertTrue(overview.getSupportFragmentManager().findFragmentById(R.id.container_whole_page) instanceof WifiFragment);

        // wifiOnButton removes the wifi page.
        Screens.tap(overview, R.id.wifiOnButton);
        assertNull(overview.getSupportFragmentManager().findFragmentById(R.id.container_whole_page));
        StandIns.wifi(true); // connected again before it leaves, so no later start restarts its refresh
        controller.pause();
    }

    @Test
    public void aRowsSliderAndMuteButtonActOnTheSpeaker() throws Exception {
        ListView list = Screens.overview().findViewById(android.R.id.list);
        // Also waits for the slider to be enabled, so the drags below reach it.
        Screens.until(() -> Screens.names(list).size() == 3 && slider(list).isEnabled());
        // Slider progress is volume / 5, so the speaker's 40 shows as 8.
        assertEquals(40 / 5, slider(list).getProgress());
        // another row's volume neither goes out on a touch nor comes back on unmuting
        drag(slider(list), -1);
        StandIns.run(0.5);
        assertEquals(40, Speaker.at(LIVING).volume());
        View mute = Screens.row(list, "CIT 300 Living Room").findViewById(R.id.device_row_mute_button);
        mute.performClick();
        mute.performClick();
        assertEquals(40 / 5, slider(list).getProgress());

        // Dragging to 75% of the track sets a higher volume of progress × 5. For example, progress
        // 15 gives 75, which the row's percent text shows as "75%" before the speaker reaches it.
        drag(slider(list), 0.75f);
        final int volume = slider(list).getProgress() * 5;
        assertTrue(volume > 40);
        TextView percent = Screens.row(list, "CIT 300 Living Room").findViewById(R.id.volume_level_text);
        assertEquals(View.VISIBLE, percent.getVisibility());
        assertEquals(volume + "%", percent.getText().toString());
        Screens.until(() -> Speaker.at(LIVING).volume() == volume);

        // Muting sets the speaker muted and the slider to 0. Unmuting restores the earlier
        // progress and leaves the speaker's volume unchanged.
        Screens.row(list, "CIT 300 Living Room").findViewById(R.id.device_row_mute_button).performClick();
        StandIns.run(0.5);
        assertTrue(Speaker.at(LIVING).muted());
        assertEquals(0, slider(list).getProgress());
        Screens.row(list, "CIT 300 Living Room").findViewById(R.id.device_row_mute_button).performClick();
        StandIns.run(0.5);
        assertFalse(Speaker.at(LIVING).muted());
        assertEquals(volume / 5, slider(list).getProgress());
        assertEquals(volume, Speaker.at(LIVING).volume());
    }

    /** A member follows its leader; a leader that stops answering is dead and its member stands alone */
    @Test
    public void containerGroupsMembersUnderTheirLeaderAndDropsTheDead() throws Exception {
        StandIns.start();
        DeviceContainer container = DeviceContainer.instance();
        // Entries go in out of order: a free speaker, a member whose source uuid is Living's, then
        // Living. The grouped list must still place the member right after its leader.
        container.add(entry(STUDY, ""));
        container.add(entry(KITCHEN, uuid(LIVING)));
        container.add(entry(LIVING, ""));
        List<String> order = uuids(container.toSortedGroupedList());
        assertEquals(3, order.size());
        assertEquals(order.indexOf(uuid(LIVING)) + 1, order.indexOf(uuid(KITCHEN)));

        // With the leader silent, one isAlive call leaves it alive. After three calls in all it
        // counts as dead, and the grouped list drops it while keeping the member.
        Speaker.at(LIVING).setAnswering(false);
        DeviceManager leader = container.get(uuid(LIVING));
        leader.isAlive();
        assertFalse(leader.isDead());
        leader.isAlive();
        leader.isAlive();
        assertTrue(leader.isDead());
        assertEquals(new HashSet<>(Arrays.asList(uuid(STUDY), uuid(KITCHEN))),
                new HashSet<>(uuids(container.toSortedGroupedList())));
    }

    private static DeviceRowEntry entry(String address, String leader) {
        Speaker speaker = Speaker.at(address);
        DeviceRowEntry entry = new DeviceRowEntry(speaker.address, speaker.port, speaker.friendlyName,
                speaker.friendlyName, speaker.uuid, speaker.uuid);
        entry.setSerialNumber(speaker.serialNumber);
        entry.setSourceUUID(leader);
        return entry;
    }

    private static String uuid(String address) {
        return Speaker.at(address).uuid;
    }

    private static List<String> uuids(List<DeviceManager> devices) {
        List<String> uuids = new ArrayList<>();
        for (DeviceManager device : devices) {
            // Keeps the list's order so index checks on the result stay valid.
            uuids.add(device.getDeviceRowEntry().getUUID());
        }
        return uuids;
    }

    /** The Living Room row's volume slider */
    private static SeekBar slider(ListView list) {
        return Screens.row(list, "CIT 300 Living Room").findViewById(R.id.device_row_volume_bar);
    }

    /** The add-button row's hint, null when hidden */
    private static String hint(ListView list) {
        TextView hint = list.getChildAt(0).findViewById(R.id.addTextView);
        // Returns the hint's text only while it is visible, so a hidden hint reads as null.
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : null;
    }

    /** Drags the slider's thumb with a finger to that part of its track; below 0 it only touches the thumb */
    private static void drag(SeekBar slider, float to) {
        // The touch starts at the thumb's centre plus left padding. The end point is left padding
        // plus that fraction of the padded track; a negative target ends where it started.
        float y = slider.getHeight() / 2f;
        float from = slider.getPaddingLeft() + slider.getThumb().getBounds().centerX();
        float end = to < 0 ? from : slider.getPaddingLeft() + to * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
        long down = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Four moves step in quarters 20 ms apart, then the finger lifts at 100 ms. For a start at
        // 50 and an end at 250, the moves reach 100, 150, 200 and 250.
        for (int i = 1; i <= 4; i++) {
            slider.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    from + (end - from) * i / 4, y, 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, end, y, 0));
    }
}
