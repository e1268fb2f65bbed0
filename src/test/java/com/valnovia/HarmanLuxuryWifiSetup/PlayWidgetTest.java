package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.player.PlayViewWidgetCitFragment;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.standin.Speaker;
import com.valnovia.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play widget */
@RunWith(RobolectricTestRunner.class)
public class PlayWidgetTest {

    /**
     * These must equal a row's text exactly, since Screens.row compares with contentEquals.
     */
    private static final String LIVING = "CIT 300 Living Room", KITCHEN = "CIT 500 Kitchen";

    /**
     * Null until a test assigns it from Screens.overview().
     */
    private DeviceOverviewActivity overview;

    @After
    public void close() {
        Screens.close();
    }

    /** Taps the go-to button of the speaker's row once it is listed; the widget on the page, or null */
    private View open(String name) throws InterruptedException {
        ListView rows = overview.findViewById(android.R.id.list);
        // Polls at most 200 times, each after 50 ms real and 0.1 s simulated time, so the row has
        // up to 20 s simulated to appear; until() fails the test through its assertion otherwise.
        Screens.until(() -> Screens.row(rows, name) != null, 200, 50, 0.1);
        Screens.row(rows, name).findViewById(R.id.ic_go_to).performClick();
        // One simulated second lets the page switch take place before widget() looks it up.
        StandIns.run(1);
        return widget();
    }

    private View widget() {
        Fragment fragment = overview.getSupportFragmentManager().findFragmentById(R.id.container_whole_page);
        // Null both when the container is empty and when it holds another fragment, so
        // assertNull(widget()) passes once the widget page is gone.
        return fragment instanceof PlayViewWidgetCitFragment ? fragment.getView() : null;
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int icon(View widget) {
        // Robolectric's drawable shadow gives the resource id the drawable came from, so icons
        // compare with R.drawable ids.
        return shadowOf(((ImageButton) widget.findViewById(R.id.play_pause_button)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action) {
        // Down time 0, event time now, and one point at (1, 1) inside the view; a hold is an
        // ACTION_DOWN, then simulated time, then an ACTION_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void goToShowsTheSpeakerAndItsControlsActOnIt() throws Exception {
        overview = Screens.overview();
        Speaker speaker = Speaker.at("127.0.0.11");
        View w = open(LIVING);
        assertEquals(LIVING, text(w, R.id.deviceName));
        assertEquals("Low Tide", text(w, R.id.title_info));
        assertEquals("The Quays", text(w, R.id.artist_info));
        assertEquals("Harbour Lights", text(w, R.id.album_info));
        // the speaker reports its play time every second; the track is 214 s long
        String[] shown = text(w, R.id.text_time).split(":");
        // For example, "01:05" gives 1 * 60 + 5 = 65 s.
        int time = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
        // The speaker is read after the text, so one tick between the two reads is allowed.
        assertTrue(time > 42 && Math.abs(speaker.playTime() - time) <= 1);
        // With time 65 the remaining 149 s show as "-02:29".
        assertEquals(String.format("-%02d:%02d", (214 - time) / 60, (214 - time) % 60), text(w, R.id.text_time_full));
        // The bar counts whole seconds, like the parsed text.
        assertEquals(time, ((ProgressBar) w.findViewById(R.id.time_bar)).getProgress());
        assertEquals(R.drawable.cit_player_pause, icon(w));

        // tap() runs 0.5 s simulated after the click, so the speaker has the command before it is
        // checked.
        Screens.tap(overview, R.id.play_pause_button);
        assertEquals(PlayState.ePlayStatePause, speaker.playState());
        assertEquals(R.drawable.selector_play, icon(w));
        Screens.tap(overview, R.id.next_forward_button);
        assertEquals("Lantern Walk", speaker.title());
        assertEquals("Lantern Walk", text(w, R.id.title_info));
        // Previous from the second track goes back to the first title.
        Screens.tap(overview, R.id.previous_rewind_button);
        assertEquals("Low Tide", text(w, R.id.title_info));

        SeekBar volume = w.findViewById(R.id.volume_bar);
        // The shadow exposes the registered listener, so a drag is replayed without touch
        // geometry.
        SeekBar.OnSeekBarChangeListener slider = shadowOf(volume).getOnSeekBarChangeListener();
        slider.onStartTrackingTouch(volume);
        // The bar is set to 10 as by the user, yet the speaker ends at 50, so the bar's value is
        // not sent as is.
        slider.onProgressChanged(volume, 10, true);
        slider.onStopTrackingTouch(volume);
        // At most 50 checks with no real sleep and 0.5 s simulated each, 25 s in all.
        Screens.until(() -> speaker.volume() == 50, 50, 0, 0.5);
        assertEquals(50, speaker.volume());
        Screens.tap(overview, R.id.mute_button);
        assertTrue(speaker.muted());
        assertEquals("0%", text(w, R.id.volume_level_text));

        Screens.tap(overview, R.id.hideButton);
        assertNull(widget());
    }

    @Test
    public void holdingPreviousOrNextScansUntilRelease() throws Exception {
        overview = Screens.overview();
        Speaker speaker = Speaker.at("127.0.0.11");
        View w = open(LIVING);
        // Moving to the second track first enables previous as well as next.
        Screens.tap(overview, R.id.next_forward_button);
        for (int button : new int[] {R.id.next_forward_button, R.id.previous_rewind_button}) {
            int start = speaker.playTime();
            touch(w.findViewById(button), MotionEvent.ACTION_DOWN);
            // Two simulated seconds held must move play time at least 10 s forward for next, or 10
            // s back for previous.
            StandIns.run(2);
            int scanned = speaker.playTime() - start;
            assertTrue("scanned " + scanned, button == R.id.next_forward_button ? scanned >= 10 : scanned <= -10);
            touch(w.findViewById(button), MotionEvent.ACTION_UP);
            StandIns.run(0.1);
            int released = speaker.playTime();
            // After release the shown time is the speaker's, e.g. 75 s shows "01:15".
            assertEquals(String.format("%02d:%02d", released / 60, released % 60), text(w, R.id.text_time));
            StandIns.run(2);
            // Two more seconds move it at most 3 s, so scanning stopped at release.
            assertTrue(speaker.playTime() - released <= 3);
            // the held button neither skipped nor went back a track
            assertEquals("Lantern Walk", speaker.title());
        }
    }

    @Test
    public void controlsFollowWhatTheTrackOffers() throws Exception {
        overview = Screens.overview();
        View w = open(LIVING);
        View previous = w.findViewById(R.id.previous_rewind_button), next = w.findViewById(R.id.next_forward_button);
        // On the first track only next is enabled; after two nexts the last track enables only
        // previous.
        assertTrue(!previous.isEnabled() && next.isEnabled());
        Screens.tap(overview, R.id.next_forward_button);
        assertTrue(previous.isEnabled() && next.isEnabled());
        Screens.tap(overview, R.id.next_forward_button);
        assertTrue(previous.isEnabled() && !next.isEnabled());
        assertEquals(View.VISIBLE, w.findViewById(R.id.play_pause_button).getVisibility());

        // nothing to play: no play/pause, no previous or next
        Screens.tap(overview, R.id.hideButton);
        // w is reassigned, since the earlier views belong to the closed page.
        w = open(KITCHEN);
        assertEquals(View.GONE, w.findViewById(R.id.play_pause_button).getVisibility());
        assertFalse(w.findViewById(R.id.previous_rewind_button).isEnabled());
        assertFalse(w.findViewById(R.id.next_forward_button).isEnabled());
    }

    @Test
    public void speakerGoingAwayHidesTheWidget() throws Exception {
        overview = Screens.overview();
        Speaker speaker = Speaker.at("127.0.0.11");
        // Each state starts from a newly opened widget; the speaker is put online at the loop's
        // end so the next open() finds its row.
        for (StandbyState state : new StandbyState[] {StandbyState.eStandbyStateNetworkStandby, StandbyState.eStandbyStateOffline}) {
            open(LIVING);
            // Online first shows that a standby report by itself keeps the widget.
            speaker.setStandbyState(StandbyState.eStandbyStateOnline);
            StandIns.run(0.5);
            assertTrue("online keeps it", widget() != null);
            speaker.setStandbyState(state);
            StandIns.run(0.5);
            assertNull(state.toString(), widget());
            speaker.setStandbyState(StandbyState.eStandbyStateOnline);
        }
        open(LIVING);
        speaker.disconnectClients();
        StandIns.run(0.5);
        assertNull("disconnect", widget());

        Speaker kitchen = Speaker.at("127.0.0.12");
        open(KITCHEN);
        // Only the shown speaker's shutdown may close the widget.
        Speaker.at("127.0.0.13").shutdown();
        StandIns.run(0.5);
        assertTrue("another speaker's shutdown keeps it", widget() != null);
        kitchen.shutdown();
        StandIns.run(0.5);
        assertNull("shutdown", widget());
    }
}
