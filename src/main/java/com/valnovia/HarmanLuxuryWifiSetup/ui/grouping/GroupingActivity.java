/*
 * Lets the user build a new speaker group, or edit an existing one, from the multiroom-capable
 * devices in DeviceContainer. loadData sorts those devices into masters, followers and free
 * devices. It fills the master/follower maps and the taken-names set, and splits the devices into
 * a top list (selected and free devices) and a bottom list (devices held by other groups).
 * updateUI hands both lists to GroupingListAdapter. The click listener moves devices between the
 * two lists and keeps mSelectedDevices in step, and Save becomes available once two devices are
 * selected. saveGroups reloads the maps, checks the name, dissolves or trims the old groups
 * through Discovery, then creates the new group.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.grouping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.discovery.Discovery;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.ui.CitDialog;
import com.valnovia.HarmanLuxuryWifiSetup.ui.CitDialogVertical;
import com.valnovia.HarmanLuxuryWifiSetup.ui.DeviceUiData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupingActivity extends Activity {
    private static final String TAG = GroupingActivity.class.getName();
    /**
     * Intent key for a GroupModeEnum, read with getSerializableExtra; without it onCreate calls
     * finish().
     */
    public static final String EXTRAS_GROUP_METHOD = "GROUP_METHOD";
    /**
     * Intent key for the name of the group being edited; GROUP_EDIT mode requires it.
     */
    public static final String EXTRAS_GROUP_NAME = "GROUP_NAME";

    public enum GroupModeEnum {
        GROUP_EDIT,
        GROUP_CREATE
    }

    private RecyclerView mRecyclerView;
    private GroupingListAdapter mAdapter;
    private Button mDisabledButton;
    private Button mSaveButton;

    private GroupModeEnum mGroupMode = GroupModeEnum.GROUP_CREATE;
    private String mGroupName = "";
    /**
     * UUID of the edited group's master, set by loadData(true). It stays empty in create mode, so
     * saveGroups then lets createGroup pick a master.
     */
    private String mGroupMasterUuid = "";

    /**
     * UUIDs that were in the edited group when the screen opened. loadData never clears it, and
     * saveGroups subtracts the still-selected ones from it to find the devices dropped from the
     * group.
     */
    private HashSet<String> mGroupedDevices = new HashSet<>();
    /**
     * Maps each follower UUID to its master's UUID; it is built by inverting mMasterSlavesMap.
     */
    private HashMap<String, String> mSlaveMasterMap = new HashMap<>();
    /**
     * Maps each master UUID to the follower set that its group reports.
     */
    private HashMap<String, HashSet<String>> mMasterSlavesMap = new HashMap<>();
    /**
     * Holds every device name and group name seen in the last load. A new group name must not be
     * among them, except when the edited group keeps its own name.
     */
    private HashSet<String> mNames = new HashSet<>();
    /**
     * UUIDs of devices in any group, master or follower; a paired device that is deselected drops
     * back to the bottom list.
     */
    private HashSet<String> mPairedDevices = new HashSet<>();
    private HashSet<String> mFreeDevices = new HashSet<>();
    /**
     * Rows shown first: the selected members and the free devices. Clicks toggle their selection
     * in place.
     */
    private List<DeviceUiData> mTopDevices = new ArrayList<>();
    /**
     * Rows shown after mTopDevices: devices held by other groups, which need a confirm dialog
     * before they can join.
     */
    private List<DeviceUiData> mBottomDevices = new ArrayList<>();
    /**
     * UUIDs that will form the group on save; loadData does not clear this set.
     */
    private HashSet<String> mSelectedDevices = new HashSet<>();

    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The first row also gets space above it, so its gap from the top of the list matches
            // the gap between rows; every row gets space below. outRect values are in pixels.
            if(parent.getChildAdapterPosition(view)==0) {
                outRect.top = verticalSpaceHeight;
            }
            outRect.bottom = verticalSpaceHeight;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouping);

        Intent intent = getIntent();
        // The mode extra is mandatory, and edit mode also needs the group name; if either is
        // missing the activity finishes.
        if (intent.hasExtra(EXTRAS_GROUP_METHOD)) {
            mGroupMode = (GroupModeEnum) intent.getSerializableExtra(EXTRAS_GROUP_METHOD);
            if (mGroupMode == GroupModeEnum.GROUP_EDIT) {
                if (intent.hasExtra(EXTRAS_GROUP_NAME)) {
                    mGroupName = intent.getStringExtra(EXTRAS_GROUP_NAME);
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }

        // Data must be loaded before initAdapter, because the adapter receives mNames and updateUI
        // reads the lists and the selection that loadData fills. select=true marks the edited
        // group's members as selected.
        loadData(true);

        mRecyclerView = (RecyclerView)findViewById(R.id.groupingRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(15));


        mRecyclerView.setHasFixedSize(true);

        ImageButton closeButton = (ImageButton)findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CitDialog messageDialog = new CitDialog(GroupingActivity.this);
                messageDialog.setMode(CitDialog.Mode.MESSAGE);
                messageDialog.setMessage(R.string.exit_setup);
                // The positive button keeps the user on this screen
                messageDialog.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.setPositiveButtonResource(R.string.stay);
                // Exit dismisses the dialog and leaves through the normal back handling.
                messageDialog.setNegativeButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        onBackPressed();
                    }
                });
                messageDialog.setNegativeButtonResource(R.string.exit);
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.show();
            }
        });

        TextView title = (TextView)findViewById(R.id.titleText);
        if (mGroupMode == GroupModeEnum.GROUP_CREATE) {
            title.setText(R.string.group_create);
        } else {
            title.setText(R.string.group_edit);
        }

        mDisabledButton = (Button)findViewById(R.id.bottomButtonOff);
        mSaveButton = (Button)findViewById(R.id.bottomButtonOn);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveGroups returns false only for a blank or taken name, so the notice chooses
                // its text by checking for the blank case.
                boolean done = saveGroups();
                if (done == true) {
                    GroupingActivity.this.finish();
                } else {
                    final CitDialog messageDialog = new CitDialog(GroupingActivity.this);
                    messageDialog.setMode(CitDialog.Mode.NOTICE);
                    messageDialog.setMessage(mAdapter.getGroupName().isEmpty() ? "Group name is empty." : "Group name already taken.");
                    messageDialog.setPositiveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.setPositiveButtonResource(R.string.ok);
                    messageDialog.show();
                }
            }
        });

        initAdapter();
    }

    /**
     * Rebuilds the maps, the name set and the two row lists from DeviceContainer in three passes:
     * masters, then followers, then the rest. Each pass removes the devices it handles from the
     * working list. mSelectedDevices and mGroupedDevices are only ever added to here, and only
     * when select is true.
     */
    private void loadData(boolean select) {
        mMasterSlavesMap.clear();
        mSlaveMasterMap.clear();
        mNames.clear();
        mBottomDevices.clear();
        mTopDevices.clear();
        mPairedDevices.clear();
        mFreeDevices.clear();

        // The list is copied into a LinkedList so the passes below can remove entries without
        // touching the container's list.
        List<DeviceManager> devices = new LinkedList<>(DeviceContainer.instance().toSortedGroupedList());

        // Keep only devices that support multiroom
        Iterator<DeviceManager> devicesIt = devices.iterator();
        while(devicesIt.hasNext()) {
            DeviceManager device = devicesIt.next();
            if (!device.getDeviceRowEntry().getMultiroomSupported()) {
                devicesIt.remove();
            }
        }

        // Group masters
        devicesIt = devices.iterator();
        while(devicesIt.hasNext()) {
            DeviceManager device = devicesIt.next();
            // A device that carries group data is handled as a master here; devices with an empty
            // group wait for the follower pass.
            if (device.getDeviceRowEntry().getGroup().isEmpty()) {
                continue;
            }
            
            boolean selected = false;
            // A member of the named group starts selected, and is recorded as the original master,
            // only on the first load (select=true) in edit mode.
            if (mGroupMode == GroupModeEnum.GROUP_EDIT
                    && mGroupName.equals(device.getDeviceRowEntry().getGroup().getGroupName())
                    && select) {
                selected = true;
                mSelectedDevices.add(device.getDeviceRowEntry().getUUID());
                mGroupedDevices.add(device.getDeviceRowEntry().getUUID());
                mGroupMasterUuid = device.getDeviceRowEntry().getUUID();
            }
            DeviceUiData deviceUi = new DeviceUiData(
                    device.getDeviceRowEntry().getUUID(),
                    device.getDeviceRowEntry().getModel(),
                    device.getDeviceRowEntry().getName(),
                    device.getDeviceRowEntry().getRealName(),
                    device.getDeviceRowEntry().getGroup().getGroupName(),
                    selected);
            if (selected) {
                mTopDevices.add(deviceUi);
            } else {
                mBottomDevices.add(deviceUi);
            }
            mPairedDevices.add(device.getDeviceRowEntry().getUUID());
            mMasterSlavesMap.put(device.getDeviceRowEntry().getUUID(), device.getDeviceRowEntry().getGroup().getGroupMembers());
            mNames.add(device.getDeviceRowEntry().getGroup().getGroupName());
            mNames.add(device.getDeviceRowEntry().getName());
            // Removing the handled device keeps the later passes from seeing it a second time.
            devicesIt.remove();
        }

        // Inverts the master map, e.g. master A with followers {B, C} yields B→A and C→A.
        Iterator mapIt = mMasterSlavesMap.entrySet().iterator();
        while (mapIt.hasNext()) {
            Map.Entry pair = (Map.Entry)mapIt.next();
            Iterator slavesIt = ((HashSet<String>)pair.getValue()).iterator();
            while (slavesIt.hasNext()) {
                mSlaveMasterMap.put((String)slavesIt.next(), (String)pair.getKey());
            }
        }

        // Group followers
        devicesIt = devices.iterator();
        while(devicesIt.hasNext()) {
            DeviceManager device = devicesIt.next();
            if (mSlaveMasterMap.containsKey(device.getDeviceRowEntry().getUUID())) {
                String masterUuid = mSlaveMasterMap.get(device.getDeviceRowEntry().getUUID());

                // A follower's group name and edit-mode membership come from its master's group
                // data.
                DeviceManager master = DeviceContainer.instance().get(masterUuid);

                boolean selected = false;
                if (mGroupMode == GroupModeEnum.GROUP_EDIT
                        && mGroupName.equals(master.getDeviceRowEntry().getGroup().getGroupName())
                        && select) {
                    selected = true;
                    mSelectedDevices.add(device.getDeviceRowEntry().getUUID());
                    mGroupedDevices.add(device.getDeviceRowEntry().getUUID());
                }
                DeviceUiData deviceUi = new DeviceUiData(
                        device.getDeviceRowEntry().getUUID(),
                        device.getDeviceRowEntry().getModel(),
                        device.getDeviceRowEntry().getName(),
                        device.getDeviceRowEntry().getRealName(),
                        master.getDeviceRowEntry().getGroup().getGroupName(),
                        selected);
                if (selected) {
                    mTopDevices.add(deviceUi);
                } else {
                    mBottomDevices.add(deviceUi);
                }
                mPairedDevices.add(device.getDeviceRowEntry().getUUID());
                mNames.add(device.getDeviceRowEntry().getName());
                devicesIt.remove();
            }
        }

        // Devices in no group
        devicesIt = devices.iterator();
        while(devicesIt.hasNext()) {
            DeviceManager device = devicesIt.next();
            DeviceUiData deviceUi = new DeviceUiData(
                    device.getDeviceRowEntry().getUUID(),
                    device.getDeviceRowEntry().getModel(),
                    device.getDeviceRowEntry().getName(),
                    device.getDeviceRowEntry().getRealName(),
                    null,
                    false);
            mTopDevices.add(deviceUi);
            mFreeDevices.add(device.getDeviceRowEntry().getUUID());
            mNames.add(device.getDeviceRowEntry().getName());
        }
    }

    private void initAdapter() {
        // The adapter receives the taken names together with the original group name and the mode.
        mAdapter = new GroupingListAdapter(this, mDeviceClickListener, mNames, mGroupName, mGroupMode);
        mRecyclerView.setAdapter(mAdapter);
        updateUI();
    }

    private void updateUI() {
        // A group needs at least two devices; below that the inert button is shown in place of
        // Save.
        if (mSelectedDevices.size() < 2) {
            mSaveButton.setVisibility(View.GONE);
            mDisabledButton.setVisibility(View.VISIBLE);
        } else {
            mDisabledButton.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.VISIBLE);
        }
        mAdapter.setDevices(mTopDevices, mBottomDevices);
        mAdapter.notifyDataSetChanged();
    }



    private final GroupingListAdapter.ListItemClickListener mDeviceClickListener =
            new GroupingListAdapter.ListItemClickListener() {
        @Override
        public void clickItem(int index, boolean select) {
            // Adapter positions run through mTopDevices first and then through mBottomDevices.
            if (index >= 0 && index < mTopDevices.size()) {
                DeviceUiData deviceUi = mTopDevices.get(index);
                deviceUi.setSelected(select);

                // A deselected device returns to the bottom list if it belongs to some group. In
                // edit mode a member of the edited group stays on top so it can be selected again,
                // and free devices always stay on top.
                if (!select
                        && mPairedDevices.contains(deviceUi.getUuid())
                        && (mGroupMode == GroupModeEnum.GROUP_CREATE
                        || !mGroupedDevices.contains(deviceUi.getUuid()))) {
                    mTopDevices.remove(index);
                    mBottomDevices.add(deviceUi);
                } else {
                    mTopDevices.set(index, deviceUi);
                }

                if (select) {
                    mSelectedDevices.add(deviceUi.getUuid());
                } else {
                    mSelectedDevices.remove(deviceUi.getUuid());
                }
                updateUI();
            } else {
                // For example, with 3 top rows, position 4 maps to mBottomDevices[1].
                int index2 = index - mTopDevices.size();
                if (index2 >= 0 && index2 < mBottomDevices.size()) {
                    final DeviceUiData device = mBottomDevices.get(index2);
                    final int finalIndex = index2;

                    final CitDialogVertical messageDialog = new CitDialogVertical(GroupingActivity.this);
                    // The dialog names the device and the group it currently belongs to before it
                    // is pulled over.
                    messageDialog.setMessage(getString(R.string.group_add_name, device.getName()));
                    messageDialog.setSubMessage(getString(R.string.group_add_group, device.getGroupName()));
                    messageDialog.setPositiveButtonResource(R.string.group_add);
                    messageDialog.setPositiveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming moves the device to the end of the top list and selects
                            // it.
                            device.setSelected(true);
                            mBottomDevices.remove(finalIndex);
                            mTopDevices.add(device);
                            mSelectedDevices.add(device.getUuid());
                            messageDialog.dismiss();
                            updateUI();
                        }
                    });
                    messageDialog.setNegativeButtonResource(R.string.cancel);
                    messageDialog.setNegativeButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.show();
                }
            }
        }
    };

    /**
     * Returns false, without changing anything, when the name is blank or taken. Otherwise it
     * frees every affected device through Discovery, creates the group, and returns true. The
     * order matters: old groups are removed before the new group is created.
     */
    public boolean saveGroups() {
        String newName = mAdapter.getGroupName();
        if (newName.isEmpty()) {
            return false;
        }

        // Rebuilds the group maps and mNames from the current container state before checking and
        // changing anything. With select=false the selection sets stay as the user left them; the
        // lists it rebuilds unselected are not the screen's, so a refused save leaves it as it was.
        List<DeviceUiData> topDevices = mTopDevices, bottomDevices = mBottomDevices;
        mTopDevices = new ArrayList<>();
        mBottomDevices = new ArrayList<>();
        loadData(false);
        mTopDevices = topDevices;
        mBottomDevices = bottomDevices;

        // mNames now holds every current device and group name. A taken name is refused unless the
        // edited group keeps its own name; editing "Kitchen" and saving it as "Kitchen" passes,
        // while saving it under another group's name fails.
        if (mNames.contains(newName)) {
            if (mGroupMode != GroupModeEnum.GROUP_EDIT || !mGroupName.equals(newName)) {
                return false;
            }
        }

        if (mGroupMode == GroupModeEnum.GROUP_EDIT) {
            Iterator<String> iter;
            // What remains are devices that were in the edited group but are no longer selected.
            // This removal changes mGroupedDevices permanently.
            mGroupedDevices.removeAll(mSelectedDevices);
            iter = mGroupedDevices.iterator();
            while (iter.hasNext()) {
                String uuid = iter.next();
                // Masters are handled first. ungroup deletes their group and drops its followers
                // from mSlaveMasterMap, so the follower pass below only touches followers of
                // groups that still exist.
                if (mMasterSlavesMap.containsKey(uuid)) {
                    ungroup(uuid);
                }
            }
            
            iter = mGroupedDevices.iterator();
            while (iter.hasNext()) {
                String uuid = iter.next();
                if (mSlaveMasterMap.containsKey(uuid)) {
                    Discovery.instance().persGroupsRemoveFollower(mSlaveMasterMap.get(uuid), uuid);
                }
            }
        }

        // Applies the same two passes to the selected devices: a selected master's group is
        // deleted and a selected follower is detached from its master. This frees them before the
        // new group is created.
        Iterator<String> iter = mSelectedDevices.iterator();
        while (iter.hasNext()) {
            String uuid = iter.next();
            if (mMasterSlavesMap.containsKey(uuid)) {
                ungroup(uuid);
            }
        }

        iter = mSelectedDevices.iterator();
        while (iter.hasNext()) {
            String uuid = iter.next();
            if (mSlaveMasterMap.containsKey(uuid)) {
                Discovery.instance().persGroupsRemoveFollower(mSlaveMasterMap.get(uuid), uuid);
            }
        }

        // In edit mode the original master stays master if it is still selected; otherwise
        // createGroup picks one.
        if (mGroupMode == GroupModeEnum.GROUP_EDIT 
                && mSelectedDevices.contains(mGroupMasterUuid)) {
            createGroup(newName, mSelectedDevices, mGroupMasterUuid);
        } else {
            createGroup(newName, mSelectedDevices);
        }

        return true;
    }

    /**
     * Deletes a master's group through Discovery and removes the master and its followers from
     * both maps. Callers check mMasterSlavesMap.containsKey first, because the follower-set lookup
     * needs the entry. A follower is dropped only if it still points to this master.
     */
    private void ungroup(String master) {
        Discovery.instance().persGroupsDelete(master);
        Iterator<String> iter = mMasterSlavesMap.get(master).iterator();
        while (iter.hasNext()) {
            String uuid = iter.next();
            if (mSlaveMasterMap.containsKey(uuid) && mSlaveMasterMap.get(uuid).equals(master)) {
                mSlaveMasterMap.remove(uuid);
            }
        }
        mMasterSlavesMap.remove(master);
    }

    /**
     * Sends one group-create request with one master and the rest as followers. The followers set
     * is changed in place: the master is taken out of it, and in saveGroups that set is
     * mSelectedDevices. With no master given, the first UUID in the set's iteration order that
     * DeviceContainer knows becomes master; HashSet order is not selection order. If no UUID is
     * known, nothing is created.
     */
    private void createGroup(String name, HashSet<String> followers, String master) {
        if (master == null || master.isEmpty()) {
            // Take the first known device as master
            Iterator<String> iter = followers.iterator();
            master = null;
            while (iter.hasNext()) {
                String uuid = iter.next();
                if (DeviceContainer.instance().contains(uuid)) {
                    master = uuid;
                    iter.remove();
                    break;
                }
            }
        } else {
            followers.remove(master);
        }

        if (master != null) {
            Discovery.instance().persGroupsCreate(master, followers, name);
        }
    }

    /**
     * This overload always lets the three-argument version choose the master.
     */
    private void createGroup(String name, HashSet<String> followers) {
        createGroup(name, followers, "");
    }
}
