package com.valnovia.HarmanLuxuryWifiSetup.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valnovia.HarmanLuxuryWifiSetup.StreamControlApp;
import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceGroup;
import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceModelEnum;
import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.observer.RemoteBrowserManager;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.StringVector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Runs the discovery helpers, completes each speaker they find from the speaker itself and hands
 * it to DeviceContainer; also groups speakers.
 *
 * Speaker calls, all with the speaker's host and port (the int of the (uid, msTimeout) calls is
 * the port):
 * - model: the first DeviceModelEnum constant whose name without '_' occurs in the speaker's
 *   friendly name, lower-cased and without spaces and '-' ("CIT 300 Kitchen" gives cit_300);
 *   none if no constant does.
 * - group(host, port, slaveList, groupId, streamId) on the leader: makes it lead a group;
 *   slaveList = the followers' UUIDs joined by ',', groupId = the group name, streamId = the
 *   leader's UUID. It replaces the group that speaker led before.
 * - ungroup(host, port) on the leader: dissolves the group it leads.
 * - persGroups(host, port, filterId, out): out gets one string per group that the speaker with
 *   UUID filterId leads or follows: "leaderUuid|followerUuid,followerUuid|group name".
 */
public class Discovery {

    private static final String TAG = "Discovery";

    /** Timeout of the calls that have no port */
    private static final int TIMEOUT_MS = 3000;

    private static Discovery _instance = null;

    public interface DeviceAddedCallbacks {
        void onDeviceAdded(DeviceRowEntry deviceRowEntry);

        void onDeviceRemoved(String id);
    }

    /** Keeps the observer of _browser alive; the browser is never connected */
    private final RemoteBrowserManager _browserManager = new RemoteBrowserManager() {
    };
    private final RemoteBrowser _browser = _browserManager.browser();

    private final List<AbstractDiscoveryHelper> _helpers = new ArrayList<>();
    private boolean _running = false;

    private final DeviceAddedCallbacks _deviceAddedCallbacks = new DeviceAddedCallbacks() {
        @Override
        public void onDeviceAdded(DeviceRowEntry deviceRowEntry) {
            Discovery.this.onDeviceAdded(deviceRowEntry);
        }

        @Override
        public void onDeviceRemoved(String id) {
            Discovery.this.onDeviceRemoved(id);
        }
    };

    public static synchronized Discovery instance() {
        if (_instance == null) {
            _instance = new Discovery(StreamControlApp.getAppContext());
        }
        return _instance;
    }

    private Discovery(Context context) {
        _helpers.add(new NsdDiscoveryHelper(context, "nsd", _deviceAddedCallbacks));
        _helpers.add(new UpnpDiscoveryHelper(context, "upnp", _deviceAddedCallbacks));
    }

    /**
     * Blocking: asks the speaker at the address for its friendly name.
     */
    public static String getFriendlyName(String ipAddress) {
        Discovery discovery = instance();
        synchronized (discovery._browser) {
            return discovery._browser.getFriendlyName(ipAddress, TIMEOUT_MS);
        }
    }

    /* ---------------- running ---------------- */

    public synchronized boolean isRunning() {
        return _running;
    }

    /**
     * Does nothing while discovery runs.
     */
    public synchronized void startDiscovery() {
        if (_running) {
            return;
        }
        _running = true;
        for (AbstractDiscoveryHelper helper : _helpers) {
            helper.startDiscovery();
        }
    }

    public synchronized void stopDiscovery() {
        if (!_running) {
            return;
        }
        _running = false;
        for (AbstractDiscoveryHelper helper : _helpers) {
            helper.stopDiscovery();
        }
    }

    public synchronized void restartDiscovery() {
        stopDiscovery();
        startDiscovery();
    }

    /**
     * Starts discovery when it is stopped; while it runs, reads the known speakers again.
     */
    public void refreshDiscovery() {
        synchronized (this) {
            if (!_running) {
                startDiscovery();
                return;
            }
        }
        for (DeviceManager device : DeviceContainer.instance().getAll()) {
            DeviceRowEntry known = device.getDeviceRowEntry();
            String name = TextUtils.isEmpty(known.getRealName()) ? known.getName() : known.getRealName();
            onDeviceAdded(new DeviceRowEntry(known.getIpAddress(), known.getPort(), name, "", known.getUUID(),
                    known.getServiceName()));
        }
    }

    /* ---------------- found and lost speakers ---------------- */

    private void onDeviceAdded(DeviceRowEntry entry) {
        if (complete(entry)) {
            DeviceContainer.instance().add(entry);
        }
    }

    private void onDeviceRemoved(String id) {
        DeviceContainer.instance().remove(id);
    }

    /**
     * Fills the entry from the speaker.
     *
     * @return false if the speaker does not answer
     */
    private boolean complete(DeviceRowEntry entry) {
        String ip = entry.getIpAddress();
        int port = entry.getPort();
        synchronized (_browser) {
            if (!_browser.ping(ip, port)) {
                Log.v(TAG, "not answering: " + entry.getUUID());
                return false;
            }
            String friendlyName = _browser.getFriendlyName(ip, port);
            if (TextUtils.isEmpty(friendlyName)) {
                friendlyName = entry.getName();
            }
            entry.setRealName(friendlyName);
            entry.setName(friendlyName);
            entry.setModel(modelOf(friendlyName));
            String serial = _browser.getSerialNumber(ip, port);
            // DeviceContainer needs a serial number of its own for every speaker
            entry.setSerialNumber(TextUtils.isEmpty(serial) ? entry.getUUID() : serial);
            entry.setMacAddress(_browser.getMacAddress(ip, port));
            entry.setSoftwareVersion(_browser.getSoftwareVersion(ip, port));
            entry.setLastUpdate(_browser.getLastUpdate(ip, port));
            entry.setXiaoweiBindState(_browser.xiaoweiBinded(ip, port));
            entry.setMultiroomSupported(_browser.isGroupingSupported(ip, port));
            if (entry.getMultiroomSupported()) {
                StringVector groups = new StringVector();
                _browser.persGroups(ip, port, entry.getUUID(), groups);
                for (String group : groups) {
                    String[] parts = group.split("\\|", 3);
                    List<String> followers = splitUuids(parts[1]);
                    if (parts[0].equals(entry.getUUID())) {
                        // the leader stands for its group: shown under the group name
                        List<String> members = new ArrayList<>(followers);
                        members.add(parts[0]);
                        entry.setGroup(new DeviceGroup(parts[2], members));
                        entry.setTranscoder(true);
                        entry.setName(parts[2]);
                    } else if (followers.contains(entry.getUUID())) {
                        entry.setSourceUUID(parts[0]);
                    }
                }
            }
        }
        return true;
    }

    private static DeviceModelEnum modelOf(String friendlyName) {
        String name = friendlyName.toLowerCase(Locale.ROOT).replace(" ", "").replace("-", "");
        for (DeviceModelEnum model : DeviceModelEnum.values()) {
            if (model != DeviceModelEnum.none && name.contains(model.name().replace("_", ""))) {
                return model;
            }
        }
        return DeviceModelEnum.none;
    }

    private static List<String> splitUuids(String list) {
        return list.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(list.split(",")));
    }

    /* ---------------- groups ---------------- */

    /**
     * @return true if the leader took the group
     */
    public boolean persGroupsCreate(String masterUuid, Collection<String> followerUuids, String groupName) {
        DeviceRowEntry master = entryOf(masterUuid);
        if (master == null) {
            return false;
        }
        synchronized (_browser) {
            return _browser.group(master.getIpAddress(), master.getPort(), TextUtils.join(",", followerUuids),
                    groupName, masterUuid);
        }
    }

    /**
     * Takes one follower out of the master's group; a group left without followers is dissolved.
     */
    public boolean persGroupsRemoveFollower(String masterUuid, String followerUuid) {
        DeviceRowEntry master = entryOf(masterUuid);
        if (master == null) {
            return false;
        }
        synchronized (_browser) {
            StringVector groups = new StringVector();
            _browser.persGroups(master.getIpAddress(), master.getPort(), masterUuid, groups);
            for (String group : groups) {
                String[] parts = group.split("\\|", 3);
                if (parts[0].equals(masterUuid)) {
                    List<String> followers = splitUuids(parts[1]);
                    followers.remove(followerUuid);
                    if (followers.isEmpty()) {
                        return _browser.ungroup(master.getIpAddress(), master.getPort());
                    }
                    return _browser.group(master.getIpAddress(), master.getPort(), TextUtils.join(",", followers),
                            parts[2], masterUuid);
                }
            }
        }
        return false;
    }

    public boolean persGroupsDelete(String masterUuid) {
        DeviceRowEntry master = entryOf(masterUuid);
        if (master == null) {
            return false;
        }
        synchronized (_browser) {
            return _browser.ungroup(master.getIpAddress(), master.getPort());
        }
    }

    private static DeviceRowEntry entryOf(String uuid) {
        DeviceManager device = DeviceContainer.instance().get(uuid);
        return (device == null) ? null : device.getDeviceRowEntry();
    }
}
