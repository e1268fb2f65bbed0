// Stand-in for the speakers (devices): the speakers of the settings file with the state that the app reads and changes.
package com.valnovia.standin;

import android.os.SystemClock;

import com.valnovia.remotebrowser.ItemIcon;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.RemoteBrowserObserver;
import com.valnovia.remotebrowser.RemoteBrowserWrapperJNI;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.XiaoweiBindState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.ObjLongConsumer;

/**
 * The speakers of the settings file (system property speakers.file, default stubs/speakers.json),
 * each with the state that the app reads and changes through the native library's stand-in,
 * ShadowRemoteBrowserWrapperJNI. A change reaches every browser connected to the speaker through
 * the library's director callbacks, on the thread of the call that made it. Runs inside
 * Robolectric's sandbox (the library's enums and the clock are Android's there). The other
 * stand-ins and the start take the speakers from all().
 */
public final class Speaker {

    static final Object LOCK = new Object();
    /** Play time passes this many times faster while scanning */
    static final int SCAN_SPEED = 10;
    // TrackControls bits
    static final long PAUSABLE = 0x1L, PREVIOUS = 0x2L, NEXT = 0x4L;

    private static JSONObject settings;
    private static List<Speaker> speakers;

    public final String address, uuid, upnpFriendlyName, friendlyName, serialNumber, macAddress, softwareVersion, lastUpdate;
    public final int port;
    /** Announced over DNS-SD; false for a speaker found over UPnP only */
    public final boolean nsd;
    final String xiaoweiTicket;
    final XiaoweiBindState xiaoweiBindState;
    final boolean multiroom;
    final int minVolume, maxVolume, volumeStep;
    final JSONObject content;
    final JSONArray contextMenu;
    final List<Browser> browsers = new CopyOnWriteArrayList<Browser>();

    int volume;
    boolean mute, answering = true;
    StandbyState standbyState;
    String groupName = "", leader = "";
    final Set<String> members = new LinkedHashSet<String>();
    // what it plays: the queue, the track in it, its state and time (position at since, moving while playing or scanning)
    final List<JSONObject> queue = new ArrayList<JSONObject>();
    int queueIndex, position, scan;
    long since;
    PlayState playState = PlayState.ePlayStateStop;
    String source = "", contextPath = "";

    private Speaker(JSONObject o, JSONObject root) throws JSONException {
        address = o.getString("address");
        port = o.getInt("port");
        uuid = o.getString("uuid");
        nsd = o.optBoolean("nsd", true);
        upnpFriendlyName = o.optString("upnpFriendlyName");
        friendlyName = o.getString("friendlyName");
        serialNumber = o.getString("serialNumber");
        macAddress = o.getString("macAddress");
        softwareVersion = o.getString("softwareVersion");
        lastUpdate = o.getString("lastUpdate");
        xiaoweiBindState = XiaoweiBindState.valueOf(o.optString("xiaoweiBindState", "eNotAvailable"));
        xiaoweiTicket = o.optString("xiaoweiTicket");
        multiroom = o.optBoolean("multiroom");
        JSONObject v = o.getJSONObject("volume");
        minVolume = v.getInt("min");
        maxVolume = v.getInt("max");
        volumeStep = v.getInt("step");
        volume = v.getInt("current");
        mute = o.optBoolean("mute");
        standbyState = StandbyState.valueOf(o.optString("standbyState", "eStandbyStateOnline"));
        // each speaker changes its own copy of the content tree
        content = new JSONObject((o.has("content") ? o : root).getJSONObject("content").toString());
        contextMenu = root.getJSONArray("contextMenu");
        JSONObject playing = o.optJSONObject("playing");
        if (playing != null) {
            JSONArray path = playing.getJSONArray("path");
            List<Integer> folder = new ArrayList<Integer>();
            for (int i = 0; i < path.length() - 1; i++) {
                folder.add(path.getInt(i));
            }
            play(folder, path.getInt(path.length() - 1));
            playState = PlayState.valueOf(playing.optString("playState", "ePlayStatePlay"));
            position = playing.optInt("playTime");
        }
    }

    // ---- the speakers

    /** Reads the settings file again: every speaker starts afresh, with no browser connected */
    public static void reload() {
        load(System.getProperty("speakers.file", "stubs/speakers.json"));
    }

    public static void load(String file) {
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            JSONArray array = root.getJSONArray("speakers");
            List<Speaker> list = new ArrayList<Speaker>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new Speaker(array.getJSONObject(i), root));
            }
            synchronized (LOCK) {
                settings = root;
                speakers = list;
                for (int i = 0; i < array.length(); i++) {
                    list.get(i).restoreGroup(array.getJSONObject(i).optJSONObject("group"));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the speakers file " + file, e);
        }
    }

    /** A speaker that has just joined the phone's network: found and answering like the others */
    static void add(JSONObject o) throws JSONException {
        Speaker speaker = new Speaker(o, settings());
        synchronized (LOCK) {
            speakers.add(speaker);
        }
    }

    public static List<Speaker> all() {
        synchronized (LOCK) {
            if (speakers == null) {
                reload();
            }
            return new ArrayList<Speaker>(speakers);
        }
    }

    /** The whole settings file, for stand-ins that keep their own sections in it */
    public static JSONObject settings() {
        all();
        return settings;
    }

    /** The speaker at that address, or null */
    public static Speaker at(String address) {
        for (Speaker speaker : all()) {
            if (speaker.address.equals(address)) {
                return speaker;
            }
        }
        return null;
    }

    static Speaker withUuid(String uuid) {
        for (Speaker speaker : all()) {
            if (speaker.uuid.equals(uuid)) {
                return speaker;
            }
        }
        return null;
    }

    /** The speaker at that address while it answers, or null */
    static Speaker answering(String address) {
        Speaker speaker = at(address);
        return speaker != null && speaker.answering ? speaker : null;
    }

    // ---- what a test or the start can do to a speaker

    /** A speaker that stops answering fails ping and connect, and its browsers hear nothing */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public void setStandbyState(StandbyState state) {
        synchronized (LOCK) {
            standbyState = state;
        }
        fire(o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onStandbyStateChanged(o, state.swigValue()));
    }

    /** Drops every browser connected to it, telling each */
    public void disconnectClients() {
        List<Browser> dropped = unbindAll();
        for (Browser browser : dropped) {
            browser.tell(RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onClientDisconnected);
        }
    }

    /** Shuts down: tells its browsers, drops them and stops answering */
    public void shutdown() {
        List<Browser> dropped = unbindAll();
        setAnswering(false);
        for (Browser browser : dropped) {
            browser.tell(RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onShutdown);
        }
    }

    /** Time passes: a track that has ended moves on, else the play time of a playing speaker is reported */
    public static void tick() {
        for (Speaker speaker : all()) {
            int time;
            boolean ended;
            synchronized (LOCK) {
                JSONObject track = speaker.track();
                time = speaker.playTime();
                ended = track != null && !track.optBoolean("live") && time >= track.optInt("time");
                if (ended && !speaker.skip(1)) {
                    speaker.start(PlayState.ePlayStateStop);
                }
            }
            if (ended) {
                speaker.firePlayStatus();
            } else if (speaker.playState == PlayState.ePlayStatePlay) {
                speaker.fire(o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onPlayTimeChanged(o, time));
            }
        }
    }

    // state a test can check
    public int volume() { return volume; }
    public boolean muted() { return mute; }
    public PlayState playState() { return playState; }
    public String title() { JSONObject track = track(); return track == null ? "" : track.optString("name"); }
    public int playTime() { synchronized (LOCK) { return playTimeAt(SystemClock.uptimeMillis()); } }
    public String groupName() { return groupName; }
    public Set<String> groupMembers() { synchronized (LOCK) { return new LinkedHashSet<String>(members); } }
    public String groupLeader() { return leader; }

    // ---- callbacks

    void fire(Consumer<RemoteBrowserObserver> callback) {
        if (answering) {
            for (Browser browser : browsers) {
                browser.tell(callback);
            }
        }
    }

    /** A struct callback: the struct lives for the calls only, as the library's does */
    static void fire(List<Browser> to, Map<String, Object> struct, ObjLongConsumer<RemoteBrowserObserver> callback) {
        long handle = ShadowRemoteBrowserWrapperJNI.handle(struct);
        try {
            for (Browser browser : to) {
                browser.tell(o -> callback.accept(o, handle));
            }
        } finally {
            ShadowRemoteBrowserWrapperJNI.free(handle);
        }
    }

    void fireVolume() {
        if (answering) {
            fire(browsers, volumeStatus(), RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onVolumeStatusChanged);
        }
    }

    void firePlayStatus() {
        if (answering) {
            fire(browsers, playStatus(), RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onPlayStatusChanged);
        }
    }

    private List<Browser> unbindAll() {
        List<Browser> dropped = new ArrayList<Browser>(browsers);
        for (Browser browser : dropped) {
            browser.unbind();
        }
        return dropped;
    }

    // ---- volume

    Map<String, Object> volumeStatus() {
        Map<String, Object> status = new HashMap<String, Object>();
        synchronized (LOCK) {
            status.put("currentVolume", volume);
            status.put("minVolume", minVolume);
            status.put("maxVolume", maxVolume);
            status.put("volumeStep", volumeStep);
        }
        return status;
    }

    /** Takes the nearest step between min and max */
    boolean setVolume(int value) {
        synchronized (LOCK) {
            int steps = Math.round((float) (value - minVolume) / volumeStep);
            volume = Math.max(minVolume, Math.min(maxVolume, minVolume + steps * volumeStep));
        }
        fireVolume();
        return true;
    }

    boolean setMute(boolean mute) {
        this.mute = mute;
        fire(o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onMuteChanged(o, mute));
        return true;
    }

    // ---- playing

    JSONObject track() {
        synchronized (LOCK) {
            return queueIndex < queue.size() ? queue.get(queueIndex) : null;
        }
    }

    private int playTimeAt(long now) {
        int rate = scan != 0 ? scan * SCAN_SPEED : playState == PlayState.ePlayStatePlay ? 1 : 0;
        int time = Math.max(0, position + (int) ((now - since) * rate / 1000));
        JSONObject track = track();
        return track == null || track.optBoolean("live") ? time : Math.min(time, track.optInt("time"));
    }

    /** Fixes the time reached, from which it moves on at a new rate */
    private void settle() {
        long now = SystemClock.uptimeMillis();
        position = playTimeAt(now);
        since = now;
    }

    /** Plays the index-th item of the folder at that path; its playable neighbours are the queue */
    boolean play(List<Integer> folderPath, int index) {
        synchronized (LOCK) {
            JSONObject folder = content;
            StringBuilder path = new StringBuilder(content.optString("name"));
            for (int i : folderPath) {
                folder = items(folder).optJSONObject(i);
                path.append('/').append(folder.optString("name"));
            }
            JSONObject item = items(folder).optJSONObject(index);
            if (item == null || item.has("items") || item.optBoolean("disabled")) {
                return false;
            }
            queue.clear();
            for (int i = 0; i < items(folder).length(); i++) {
                JSONObject sibling = items(folder).optJSONObject(i);
                if (!sibling.has("items") && !sibling.optBoolean("disabled")) {
                    queue.add(sibling);
                }
            }
            queueIndex = queue.indexOf(item);
            contextPath = path.toString();
            source = folderPath.isEmpty() ? content.optString("name") : items(content).optJSONObject(folderPath.get(0)).optString("name");
            start(PlayState.ePlayStatePlay);
        }
        return true;
    }

    private void start(PlayState state) {
        playState = state;
        position = 0;
        scan = 0;
        since = SystemClock.uptimeMillis();
    }

    /** Moves by that many tracks in the queue, false past either end */
    private boolean skip(int by) {
        if (queueIndex + by < 0 || queueIndex + by >= queue.size()) {
            return false;
        }
        queueIndex += by;
        start(PlayState.ePlayStatePlay);
        return true;
    }

    /** Pause toggles between playing and paused; a stopped speaker starts its track again */
    boolean pause() {
        synchronized (LOCK) {
            if (track() == null) {
                return false;
            }
            if (playState == PlayState.ePlayStateStop) {
                start(PlayState.ePlayStatePlay);
            } else {
                settle();
                playState = playState == PlayState.ePlayStatePlay ? PlayState.ePlayStatePause : PlayState.ePlayStatePlay;
            }
        }
        firePlayStatus();
        return true;
    }

    boolean stop() {
        synchronized (LOCK) {
            if (track() == null) {
                return false;
            }
            start(PlayState.ePlayStateStop);
        }
        firePlayStatus();
        return true;
    }

    boolean next(int by) {
        synchronized (LOCK) {
            if (!skip(by)) {
                return false;
            }
        }
        firePlayStatus();
        return true;
    }

    /** Scans back (-1) or forward (1) through the track until stopScan (0) */
    boolean scan(int direction) {
        int time;
        synchronized (LOCK) {
            JSONObject track = track();
            if (track == null || track.optBoolean("live")) {
                return false;
            }
            settle();
            scan = direction;
            time = position;
        }
        fire(o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onPlayTimeChanged(o, time));
        return true;
    }

    /** Puts an item at the end of the queue */
    boolean enqueue(JSONObject item) {
        synchronized (LOCK) {
            if (queue.isEmpty()) {
                queue.add(item);
                queueIndex = 0;
                start(PlayState.ePlayStatePlay);
            } else {
                queue.add(item);
            }
        }
        firePlayStatus();
        return true;
    }

    long availableControls() {
        JSONObject track = track();
        if (track == null) {
            return 0;
        }
        return PAUSABLE | (queueIndex > 0 ? PREVIOUS : 0) | (queueIndex < queue.size() - 1 ? NEXT : 0);
    }

    Map<String, Object> playStatus() {
        Map<String, Object> status = new HashMap<String, Object>();
        synchronized (LOCK) {
            JSONObject track = track();
            status.put("playState", playState.swigValue());
            status.put("playTime", playTimeAt(SystemClock.uptimeMillis()));
            status.put("availableControls", availableControls());
            status.put("source", source);
            status.put("serviceName", source);
            status.put("contextPath", contextPath);
            if (track != null) {
                status.put("title", track.optString("name"));
                status.put("metaArtist", track.optString("artist"));
                status.put("metaAlbum", track.optString("album"));
                status.put("metaAlbumartUrl", track.optString("art"));
                status.put("trackTime", track.optInt("time"));
                status.put("liveStream", track.optBoolean("live"));
            }
        }
        return status;
    }

    // ---- content

    static JSONArray items(JSONObject node) {
        JSONArray items = node.optJSONArray("items");
        return items != null ? items : new JSONArray();
    }

    /** A row as the library lists it; a content item that plays has the context menu */
    static Map<String, Object> row(JSONObject node, boolean inContent) {
        boolean folder = node.has("items");
        Map<String, Object> media = new HashMap<String, Object>();
        media.put("title", node.optString("name"));
        media.put("artist", node.optString("artist"));
        media.put("album", node.optString("album"));
        media.put("albumArtUri", node.optString("art"));
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("name", node.optString("name"));
        row.put("itemIcon", ItemIcon.valueOf(node.optString("icon", folder ? "eItemIconFolder" : "eItemIconAudio")).swigValue());
        row.put("mediaData", media);
        row.put("header", node.optBoolean("header"));
        row.put("disabled", node.optBoolean("disabled"));
        row.put("browsable", folder);
        row.put("playable", !folder);
        row.put("hasContextMenu", inContent && !folder);
        return row;
    }

    /** Adds a copy of the item to the favourites folder (the top folder with the favourites icon) once */
    boolean addToFavorites(JSONObject item) {
        JSONObject favorites = null;
        synchronized (LOCK) {
            for (int i = 0; i < items(content).length(); i++) {
                JSONObject folder = items(content).optJSONObject(i);
                if ("eItemIconFavorites".equals(folder.optString("icon")) && folder.has("items")) {
                    favorites = folder;
                }
            }
            if (favorites == null) {
                return false;
            }
            for (int i = 0; i < items(favorites).length(); i++) {
                if (items(favorites).optJSONObject(i).optString("name").equals(item.optString("name"))) {
                    return true;
                }
            }
            try {
                items(favorites).put(new JSONObject(item.toString()));
            } catch (JSONException e) {
                return false;
            }
        }
        int count = items(favorites).length();
        for (Browser browser : browsers) {
            if (browser.folder() == favorites) {
                browser.tell(o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onNumItemsChanged(o, count));
            }
        }
        return true;
    }

    // ---- groups

    /** The group it leads from the start: {"name": …, "members": [follower UUIDs]} */
    private void restoreGroup(JSONObject group) {
        if (group != null) {
            JSONArray uuids = group.optJSONArray("members");
            List<String> followers = new ArrayList<String>();
            for (int i = 0; uuids != null && i < uuids.length(); i++) {
                followers.add(uuids.optString(i));
            }
            lead(group.optString("name"), followers);
        }
    }

    /** Leads a group of these followers (UUIDs); a follower leaves any group it was in */
    boolean lead(String name, Collection<String> followers) {
        synchronized (LOCK) {
            if (!multiroom || name.isEmpty()) {
                return false;
            }
            leave();
            dissolve();
            groupName = name;
            members.add(uuid);
            for (String follower : followers) {
                Speaker speaker = withUuid(follower);
                if (speaker != null && speaker != this && speaker.multiroom) {
                    speaker.leave();
                    speaker.dissolve();
                    speaker.leader = uuid;
                    members.add(follower);
                }
            }
        }
        return true;
    }

    /** Ends the group it leads, false if it leads none */
    boolean ungroup() {
        synchronized (LOCK) {
            if (members.isEmpty()) {
                return false;
            }
            dissolve();
        }
        return true;
    }

    /** Leaves the group it follows */
    void leave() {
        Speaker lead = withUuid(leader);
        if (lead != null) {
            lead.members.remove(uuid);
        }
        leader = "";
    }

    /** Ends the group it leads */
    void dissolve() {
        for (String member : members) {
            Speaker speaker = withUuid(member);
            if (speaker != null && speaker != this) {
                speaker.leader = "";
            }
        }
        members.clear();
        groupName = "";
    }

    // ---- a browser: one client of the library, connected to a speaker or to none

    static final class Browser {
        /** Held weakly, as the library holds its director */
        final WeakReference<RemoteBrowserObserver> observer;
        Speaker speaker;
        /** The folder shown: indexes from the top of the content tree */
        final List<Integer> path = new ArrayList<Integer>();
        /** The item whose context menu is open, and the level of the menu shown */
        JSONObject menuItem;
        final List<Integer> menuPath = new ArrayList<Integer>();

        Browser(RemoteBrowserObserver observer) {
            this.observer = new WeakReference<RemoteBrowserObserver>(observer);
        }

        void tell(Consumer<RemoteBrowserObserver> callback) {
            RemoteBrowserObserver o = observer.get();
            if (o != null) {
                callback.accept(o);
            }
        }

        /** The speaker while it answers, or null */
        Speaker speaker() {
            Speaker connected = speaker;
            return connected != null && connected.answering ? connected : null;
        }

        /** Binds to the speaker at the address and hears its state, as a new client does */
        boolean connect(String address) {
            Speaker target = answering(address);
            if (target == null) {
                return false;
            }
            unbind();
            speaker = target;
            target.browsers.add(this);
            List<Browser> me = Collections.singletonList(this);
            fire(me, target.volumeStatus(), RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onVolumeStatusChanged);
            tell(o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onMuteChanged(o, target.mute));
            fire(me, target.playStatus(), RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onPlayStatusChanged);
            if (target.standbyState != StandbyState.eStandbyStateOnline) {
                tell(o -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onStandbyStateChanged(o, target.standbyState.swigValue()));
            }
            return true;
        }

        void unbind() {
            if (speaker != null) {
                speaker.browsers.remove(this);
            }
            speaker = null;
            menuItem = null;
        }

        JSONObject folder() {
            JSONObject folder = speaker == null ? new JSONObject() : speaker.content;
            for (int i : path) {
                folder = items(folder).optJSONObject(i);
            }
            return folder;
        }

        List<Map<String, Object>> rows(JSONArray nodes, int first, int count, boolean inContent) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (int i = Math.max(first, 0); i < nodes.length() && i < first + count; i++) {
                rows.add(row(nodes.optJSONObject(i), inContent));
            }
            return rows;
        }

        boolean browseItem(int index) {
            JSONObject item = items(folder()).optJSONObject(index);
            if (item == null || !item.has("items") || item.optBoolean("disabled")) {
                return false;
            }
            path.add(index);
            tell(RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onViewChanged);
            return true;
        }

        boolean browseParent() {
            if (path.isEmpty()) {
                return false;
            }
            path.remove(path.size() - 1);
            tell(RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onViewChanged);
            return true;
        }

        boolean playItem(int index) {
            if (!speaker.play(new ArrayList<Integer>(path), index)) {
                return false;
            }
            speaker.firePlayStatus();
            return true;
        }

        // the context menu of an item that plays

        JSONArray menuLevel() {
            JSONArray level = speaker.contextMenu;
            for (int i : menuPath) {
                level = items(level.optJSONObject(i));
            }
            return level;
        }

        boolean openContextMenu(int index) {
            JSONObject item = items(folder()).optJSONObject(index);
            if (item == null || item.has("items") || item.optBoolean("disabled")) {
                return false;
            }
            menuItem = item;
            menuPath.clear();
            tell(RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onContextMenu);
            return true;
        }

        boolean browseContextMenu(int index) {
            if (menuItem == null) {
                return false;
            }
            if (index < 0) {
                if (menuPath.isEmpty()) {
                    return false;
                }
                menuPath.remove(menuPath.size() - 1);
            } else {
                JSONObject entry = menuLevel().optJSONObject(index);
                if (entry == null || !entry.has("items")) {
                    return false;
                }
                menuPath.add(index);
            }
            tell(RemoteBrowserWrapperJNI::SwigDirector_RemoteBrowserObserver_onContextMenu);
            return true;
        }

        /** The menu's title, size and depth, if a menu is open */
        boolean contextMenu(Map<String, Object> out) {
            if (menuItem == null) {
                return false;
            }
            out.put("title", menuTitle());
            out.put("numItems", menuLevel().length());
            out.put("depth", menuPath.size());
            return true;
        }

        /** The item's name at the top of its menu, else the name of the level shown */
        private String menuTitle() {
            JSONArray level = speaker.contextMenu;
            String title = menuItem.optString("name");
            for (int i : menuPath) {
                title = level.optJSONObject(i).optString("name");
                level = items(level.optJSONObject(i));
            }
            return title;
        }

        /** Acts on the menu's item: play it, put it in the queue or in the favourites */
        boolean playContextMenuItem(int index) {
            JSONObject entry = menuItem == null ? null : menuLevel().optJSONObject(index);
            if (entry == null || entry.has("items")) {
                return false;
            }
            switch (entry.optString("action")) {
                case "play":
                    return playItem(indexIn(folder(), menuItem));
                case "queue":
                    return speaker.enqueue(menuItem);
                case "favorite":
                    return speaker.addToFavorites(menuItem);
                default:
                    return false;
            }
        }

        private static int indexIn(JSONObject folder, JSONObject item) {
            for (int i = 0; i < items(folder).length(); i++) {
                if (items(folder).optJSONObject(i) == item) {
                    return i;
                }
            }
            return -1;
        }
    }
}
