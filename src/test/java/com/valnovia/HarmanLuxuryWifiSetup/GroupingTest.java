package com.valnovia.HarmanLuxuryWifiSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.grouping.GroupingActivity;
import com.valnovia.standin.Speaker;
import com.valnovia.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

/** Speaker groups. speakers-groups.json: Lounge leads "Downstairs" with Dining; Office and Den are free. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // every row on screen
public class GroupingTest {
    private static final String LOUNGE = "127.0.0.31", DINING = "127.0.0.32", OFFICE = "127.0.0.33", DEN = "127.0.0.34";

    @Before
    public void groupsFile() {
        // The file is resolved from the test classpath. It must be set before any test opens the
        // overview.
        Screens.speakers(getClass().getResource("/speakers-groups.json").getPath());
    }

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void editUngroupAndCreate() throws Exception {
        DeviceOverviewActivity overview = Screens.overview();
        // A group appears as one row carrying the group's name, while free speakers show their own
        // names. The rows are compared as a set, so their order doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList("CIT One Office", "Downstairs", "CIT Tower Den")), rowNames(overview));

        // edit "Downstairs": rename, add Office, remove Dining
        GroupingActivity edit = (GroupingActivity) widgetDialog(overview, "Downstairs", R.id.okButton);
        name(edit, "Upstairs");
        // Each row tap toggles membership: Office is not in the group and gets added, Dining is in
        // it and gets removed.
        tapRow(edit, "CIT One Office");
        tapRow(edit, "CIT 500 Dining");
        Screens.tap(edit, R.id.bottomButtonOn);
        assertTrue(edit.isFinishing());
        assertEquals("Upstairs", speaker(LOUNGE).groupName());
        // A leader's member set includes the leader's own uuid. A removed speaker's leader becomes
        // the empty string.
        assertEquals(set(uuid(LOUNGE), uuid(OFFICE)), speaker(LOUNGE).groupMembers());
        assertEquals("", speaker(DINING).groupLeader());
        // The overview shows the renamed group and the freed speaker only after onRefresh and
        // three seconds of StandIns.run.
        overview.onRefresh();
        StandIns.run(3);
        assertEquals(new HashSet<>(Arrays.asList("Upstairs", "CIT 500 Dining", "CIT Tower Den")), rowNames(overview));

        // the widget's ungroup, confirmed
        widgetDialog(overview, "Upstairs", R.id.cancelButton);
        // The widget dialog's cancel button leads to a second dialog, and that dialog's cancel
        // button confirms the ungroup. Afterwards the leader has no members and the former member
        // no leader.
        tapDialog(R.id.cancelButton);
        assertTrue(speaker(LOUNGE).groupMembers().isEmpty());
        assertEquals("", speaker(OFFICE).groupLeader());

        // a new group of two with the default name
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupingActivity.class);
        // The extra puts the screen in create mode. StandIns.launch starts it with that intent
        // instead of going through the overview.
        intent.putExtra(GroupingActivity.EXTRAS_GROUP_METHOD, GroupingActivity.GroupModeEnum.GROUP_CREATE);
        GroupingActivity create = StandIns.launch(GroupingActivity.class, intent);
        tapRow(create, "CIT 500 Dining");
        tapRow(create, "CIT Tower Den");
        Screens.tap(create, R.id.bottomButtonOn);
        // Which of the two speakers leads is not fixed, so the leader is taken to be the one whose
        // member set is not empty.
        Speaker leader = speaker(DINING).groupMembers().isEmpty() ? speaker(DEN) : speaker(DINING);
        // No name was typed, so the group gets the default "Group 1".
        assertEquals("Group 1", leader.groupName());
        assertEquals(set(uuid(DINING), uuid(DEN)), leader.groupMembers());
    }

    @Test
    public void emptyOrTakenNameIsRefusedTheGroupsOwnIsKept() throws Exception {
        DeviceOverviewActivity overview = Screens.overview();
        GroupingActivity edit = (GroupingActivity) widgetDialog(overview, "Downstairs", R.id.okButton);
        // Both an empty name and one equal to a free speaker's name are refused. Save leaves the
        // screen open and shows a dialog, which okButton dismisses. The name is the assertion
        // message, so a failure shows which case broke.
        for (String name : new String[] {"", "CIT One Office"}) {
            name(edit, name);
            Screens.tap(edit, R.id.bottomButtonOn);
            assertFalse(name, edit.isFinishing());
            tapDialog(R.id.okButton);
        }
        // the screen is as the user left it: adding a speaker and saving under the group's own name works
        tapRow(edit, "CIT One Office");
        name(edit, "Downstairs");
        Screens.tap(edit, R.id.bottomButtonOn);
        assertTrue(edit.isFinishing());
        assertEquals("Downstairs", speaker(LOUNGE).groupName());
        assertEquals(set(uuid(LOUNGE), uuid(DINING), uuid(OFFICE)), speaker(LOUNGE).groupMembers());
    }

    /** Opens the play widget of the overview row with that name, taps its edit-group button and a button of the dialog */
    private static Activity widgetDialog(DeviceOverviewActivity overview, String name, int button) throws Exception {
        // If a page fragment covers the overview, its hide button is tapped first so the list row
        // can be reached.
        if (overview.getSupportFragmentManager().findFragmentById(R.id.container_whole_page) != null) {
            Screens.tap(overview, R.id.hideButton);
        }
        // ic_go_to on the named row opens that row's play widget, which holds the edit-group
        // button.
        row(overview.findViewById(android.R.id.list), R.id.device_name_friendly_text_view, name).findViewById(R.id.ic_go_to).performClick();
        StandIns.run(1);
        Screens.tap(overview, R.id.editGroupButton);
        tapDialog(button);
        // Only okButton leads on to another screen (the grouping screen), so any other button
        // returns null.
        return button == R.id.okButton ? Screens.next(overview) : null;
    }

    private static View row(ViewGroup list, int textId, String name) {
        View row = Screens.row(list, textId, name);
        // Wraps the shared row lookup with an assertion that names the missing row.
        assertNotNull(name + " not listed", row);
        return row;
    }

    private static HashSet<String> rowNames(Activity overview) {
        return new HashSet<>(Screens.names(overview.findViewById(android.R.id.list)));
    }

    private static void tapRow(GroupingActivity grouping, String name) {
        row(grouping.findViewById(R.id.groupingRecyclerView), R.id.deviceNameText, name).performClick();
        StandIns.run(0.5);
    }

    private static void tapDialog(int id) {
        // Acts on the most recent dialog Robolectric saw, so it must follow the tap that opened
        // the dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        StandIns.run(0.5);
    }

    private static void name(GroupingActivity grouping, String name) {
        ((EditText) grouping.findViewById(R.id.groupNameText)).setText(name);
    }

    private static Speaker speaker(String address) {
        return Speaker.at(address);
    }

    private static String uuid(String address) {
        return Speaker.at(address).uuid;
    }

    private static HashSet<String> set(String... uuids) {
        return new HashSet<>(Arrays.asList(uuids));
    }
}
