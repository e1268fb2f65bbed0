/*
 * Wraps the connection to one speaker. The constructor starts an asynchronous connect;
 * DeviceConnectionAsyncTask reports the outcome through the ConnectionCallback methods, which set
 * _connected and forward to the single connection callback. As its browser's observer, the class
 * receives the speaker's events, caches volume, mute and the latest play status, and passes each
 * event on as a local broadcast tagged with deviceUuid and to the matching callback set. Parent
 * and child links are not stored here; they are looked up in DeviceContainer from the entry's
 * UUIDs.
 */
package com.valnovia.HarmanLuxuryWifiSetup.helper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnovia.HarmanLuxuryWifiSetup.StreamControlApp;
import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.data.TrackControls;
import com.valnovia.observer.RemoteBrowserManager;
import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One speaker: its RemoteBrowser connection, its cached volume, mute and play status, and the
 * speaker's callbacks passed on as local broadcasts and to the registered callbacks.
 *
 * The speaker's callbacks may arrive on any thread. Broadcasts reach their receivers on the main
 * thread; utils and browse callbacks are posted to the main thread; player callbacks are called on
 * the delivering thread, because the PlayStatus they carry is valid only during the call.
 */
public class DeviceManager extends RemoteBrowserManager
        implements RemoteBrowserManager.Observer, DeviceConnectionAsyncTask.ConnectionCallback {

    private static final String TAG = "DeviceManager";

    /** Number of failed pings in a row after which the device counts as dead */
    private static final int DEAD_AFTER_FAILED_PINGS = 3;

    /**
     * There is only one listener, set by setConnectionCallback. isAvailableForConnect calls the
     * first two methods from its own worker thread. The other four are forwarded from the results
     * that DeviceConnectionAsyncTask delivers.
     */
    public interface DeviceManagerConnectionCallback {
        void onConnectionAvailable();

        void onConnectionNotAvailable();

        void onConnectSuccess();

        void onConnectFailed();

        void onDisconnectSuccess();

        void onDisconnectFailed();
    }

    /**
     * Every method here is called through postToMain, so on the main thread. onCloseMessage is
     * called instead of onMessage when the speaker holds no message.
     */
    public interface DeviceManagerUtilsCallback {
        void onClientDisconnected();

        void onShutdown();

        void onCloseMessage(DeviceManager sender);

        void onMessage(DeviceManager sender, Message message);

        void onAlert(DeviceManager sender, Alert alert);

        void onContextMenu(DeviceManager sender, ContextMenu contextMenu);

        void onContextMenuViewChanged();
    }

    /**
     * The speaker's events produce local broadcasts for play status, play time, volume and mute,
     * but repeat and shuffle reach these callbacks only.
     */
    public interface DeviceManagerPlayerCallback {
        void onMuteChanged(boolean muted);

        void onPlayStatusChanged(PlayStatus playStatus);

        void onPlayTimeChanged(int playTimeInSec);

        void onRepeatChanged(RepeatMode repeatMode);

        void onShuffleChanged(RandomMode random);

        void onVolumeChanged(int volume);
    }

    /** For the content browse screens: the speaker's browse view changed */
    public interface DeviceManagerBrowseCallback {
        /**
         * Called only when no context menu is open at the time of the change. Otherwise utils
         * callbacks get onContextMenuViewChanged instead.
         */
        void onViewChanged();

        void onNumItemsChanged(int numItems);
    }

    /**
     * May be replaced from another thread, hence volatile. isAlive reads it once into a local so
     * that host and port come from the same entry.
     */
    private volatile DeviceRowEntry _deviceRowEntry;
    /**
     * A new call to setConnectionCallback replaces the previous listener. While this is null,
     * connection results are dropped.
     */
    private DeviceManagerConnectionCallback _connectionCallback;
    /**
     * Copy-on-write sets iterate over a snapshot, so a callback may add or remove itself during a
     * dispatch without an exception. Adding the same callback twice keeps one entry.
     */
    private final Set<DeviceManagerUtilsCallback> _utilsCallbacks = new CopyOnWriteArraySet<>();
    private final Set<DeviceManagerPlayerCallback> _playerCallbacks = new CopyOnWriteArraySet<>();
    private final Set<DeviceManagerBrowseCallback> _browseCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Only onConnectSuccess sets this true. A failed connect, a successful disconnect,
     * onClientDisconnected and reset set it false; a failed disconnect leaves it as it is.
     */
    private volatile boolean _connected = false;
    /**
     * Counts failed pings in a row. isAlive resets it to 0 on any successful ping.
     */
    private volatile int _failedPings = 0;

    // volume is unknown (< 0) until the speaker reports it
    private volatile int _currentVolume = -1;
    /**
     * These defaults stand until the first onVolumeStatusChanged, and reset does not restore them.
     */
    private volatile int _minVolume = 0;
    private volatile int _maxVolume = 100;
    private volatile int _volumeStep = 1;
    private volatile boolean _mute = false;

    /**
     * Guarded by this. It is null before the first onPlayStatusChanged and again after reset.
     */
    private Bundle _lastPlayStatusBundle = null;

    /**
     * Connects to the speaker right away, so its status callbacks start.
     */
    public DeviceManager(DeviceRowEntry deviceRowEntry) {
        // The entry must be assigned before connectAsync, which reads its host and port.
        _deviceRowEntry = deviceRowEntry;
        connectAsync();
    }

    public DeviceRowEntry getDeviceRowEntry() {
        return _deviceRowEntry;
    }

    public void setDeviceRowEntry(DeviceRowEntry deviceRowEntry) {
        _deviceRowEntry = deviceRowEntry;
    }

    /* ---------------- connection ---------------- */

    public void setConnectionCallback(DeviceManagerConnectionCallback callback) {
        _connectionCallback = callback;
    }

    public boolean isConnected() {
        return _connected;
    }

    public void connectAsync() {
        // The task receives host, port as text and a command word, and it reports back to this
        // object through the ConnectionCallback methods.
        new DeviceConnectionAsyncTask(this, browser()).execute(_deviceRowEntry.getIpAddress(),
                String.valueOf(_deviceRowEntry.getPort()), "connect");
    }

    /**
     * @param reset true disconnects with the library's reset, false without
     */
    public void disconnectAsync(boolean reset) {
        new DeviceConnectionAsyncTask(this, browser()).execute(_deviceRowEntry.getIpAddress(),
                String.valueOf(_deviceRowEntry.getPort()), reset ? "disconnect" : "disconnectNoReset");
    }

    /**
     * Forgets the connection, volume and play status, and disconnects without blocking.
     */
    public void reset(boolean reset) {
        // The cache is cleared before the disconnect is started, so reads made while it runs see
        // volume -1 and no play status. Mute and the volume range keep their last values.
        _connected = false;
        _currentVolume = -1;
        synchronized (this) {
            _lastPlayStatusBundle = null;
        }
        disconnectAsync(reset);
    }

    /**
     * Blocking ping of the speaker; also decides isDead().
     */
    public boolean isAlive() {
        DeviceRowEntry entry = _deviceRowEntry;
        boolean alive = browser().ping(entry.getIpAddress(), entry.getPort());
        // Example: three failed pings in a row bring the count to 3, and isDead then returns true.
        // One success sets it back to 0.
        _failedPings = alive ? 0 : _failedPings + 1;
        return alive;
    }

    public boolean isDead() {
        // Does not ping. The answer is only as current as the last isAlive call.
        return _failedPings >= DEAD_AFTER_FAILED_PINGS;
    }

    /**
     * Pings on a worker thread and answers through the connection callback on that thread.
     */
    public void isAvailableForConnect() {
        // Each call starts a new thread, so the blocking ping never runs on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean alive = isAlive();
                // The callback is read once into a local, so a concurrent setConnectionCallback
                // cannot change it between the null check and the call.
                DeviceManagerConnectionCallback callback = _connectionCallback;
                if (callback == null) {
                    return;
                }
                if (alive) {
                    callback.onConnectionAvailable();
                } else {
                    callback.onConnectionNotAvailable();
                }
            }
        }).start();
    }

    @Override
    public void onConnectSuccess() {
        _connected = true;
        if (_connectionCallback != null) {
            _connectionCallback.onConnectSuccess();
        }
    }

    @Override
    public void onConnectFailed() {
        _connected = false;
        if (_connectionCallback != null) {
            _connectionCallback.onConnectFailed();
        }
    }

    @Override
    public void onDisconnectSuccess() {
        _connected = false;
        if (_connectionCallback != null) {
            _connectionCallback.onDisconnectSuccess();
        }
    }

    @Override
    public void onDisconnectFailed() {
        if (_connectionCallback != null) {
            _connectionCallback.onDisconnectFailed();
        }
    }

    /* ---------------- parent / children ---------------- */

    public boolean hasParent() {
        // An empty or null source UUID means this speaker follows no group leader.
        String parent = getParentUUID();
        return parent != null && !parent.isEmpty();
    }

    public String getParentUUID() {
        return _deviceRowEntry.getSourceUUID();
    }

    /**
     * @return the parent, or null when it is not in the device list
     */
    public DeviceManager getParent() {
        // The parent can be null even when hasParent is true, if the leader's UUID has no
        // DeviceManager in DeviceContainer.
        return hasParent() ? DeviceContainer.instance().get(getParentUUID()) : null;
    }

    public boolean hasChild() {
        // DeviceContainer is queried on each call; nothing is cached.
        return !getChildList().isEmpty();
    }

    public List<DeviceManager> getChildList() {
        return DeviceContainer.instance().getByParent(_deviceRowEntry.getUUID());
    }

    /* ---------------- callbacks ---------------- */

    public void addManagerUtilsCallback(DeviceManagerUtilsCallback callback) {
        _utilsCallbacks.add(callback);
    }

    public void removeManagerUtilsCallback(DeviceManagerUtilsCallback callback) {
        _utilsCallbacks.remove(callback);
    }

    public void addManagerPlayerCallback(DeviceManagerPlayerCallback callback) {
        _playerCallbacks.add(callback);
    }

    public void removeManagerPlayerCallback(DeviceManagerPlayerCallback callback) {
        _playerCallbacks.remove(callback);
    }

    public void addManagerBrowseCallback(DeviceManagerBrowseCallback callback) {
        _browseCallbacks.add(callback);
    }

    public void removeManagerBrowseCallback(DeviceManagerBrowseCallback callback) {
        _browseCallbacks.remove(callback);
    }

    /**
     * Logs the current listeners at verbose level; it changes no state.
     */
    public void showSubscribers() {
        Log.v(TAG, "subscribers of " + _deviceRowEntry.getName() + ": connection " + _connectionCallback
                + ", utils " + _utilsCallbacks + ", player " + _playerCallbacks + ", browse " + _browseCallbacks);
    }

    /* ---------------- cached state ---------------- */

    public int getCurrentVolume() {
        return _currentVolume;
    }

    public int getMinVolume() {
        return _minVolume;
    }

    public int getMaxVolume() {
        return _maxVolume;
    }

    public int getVolumeStep() {
        return _volumeStep;
    }

    public boolean getMute() {
        return _mute;
    }

    /**
     * @return a copy of the extras of the last "play_status_changed", null before the first one
     */
    public synchronized Bundle getLastPlayStatusBundle() {
        // Returns a copy, so callers such as onStandbyStateChanged can add keys without changing
        // the cache.
        return (_lastPlayStatusBundle == null) ? null : new Bundle(_lastPlayStatusBundle);
    }

    private void sendBroadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.putExtras(extras);
        // deviceUuid is put after the extras, so it overrides any key of that name in them.
        // Receivers use it to tell speakers apart.
        intent.putExtra("deviceUuid", _deviceRowEntry.getUUID());
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).sendBroadcast(intent);
    }

    private void postToMain(Runnable runnable) {
        // Runnables posted here run on the main looper in the order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /* ---------------- the speaker's callbacks ---------------- */

    @Override
    public void onViewChanged() {
        // While a context menu is open, a view change is a change of the menu
        final boolean contextMenu = browser().getContextMenu(new ContextMenu());
        // The context-menu check is made when the event arrives, not when the main thread runs the
        // posted code. Only its return value is used; the filled ContextMenu is discarded.
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (contextMenu) {
                    for (DeviceManagerUtilsCallback callback : _utilsCallbacks) {
                        callback.onContextMenuViewChanged();
                    }
                } else {
                    for (DeviceManagerBrowseCallback callback : _browseCallbacks) {
                        callback.onViewChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onNumItemsChanged(final int numItems) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DeviceManagerBrowseCallback callback : _browseCallbacks) {
                    callback.onNumItemsChanged(numItems);
                }
            }
        });
    }

    @Override
    public void onPlayStatusChanged(PlayStatus playStatus) {
        // Every value is copied out of PlayStatus here. Enums are stored as their swigValue ints,
        // which receivers have to map back to the enum.
        Bundle extras = new Bundle();
        extras.putSerializable("availableControls", new TrackControls(playStatus.get_availableControls()));
        extras.putString("metaAlbum", playStatus.get_metaAlbum());
        extras.putString("metaAlbumartUri", playStatus.get_metaAlbumartUrl());
        extras.putString("metaArtist", playStatus.get_metaArtist());
        extras.putString("metaType", playStatus.get_metaType());
        extras.putString("contextPath", playStatus.get_contextPath());
        extras.putString("title", playStatus.get_title());
        extras.putString("codec", playStatus.get_codec());
        extras.putString("source", playStatus.get_source());
        extras.putString("serviceName", playStatus.get_serviceName());
        extras.putInt("bitrate", playStatus.get_bitrate());
        extras.putInt("bps", playStatus.get_bps());
        extras.putInt("samplerate", playStatus.get_samplerate());
        extras.putInt("channels", playStatus.get_channels());
        extras.putInt("trackTime", playStatus.get_trackTime());
        extras.putInt("instance", playStatus.get_instance());
        extras.putInt("playTime", playStatus.get_playTime());
        extras.putBoolean("liveStream", playStatus.get_liveStream());
        extras.putInt("mimeType", playStatus.get_mimeType().swigValue());
        extras.putInt("playState", playStatus.get_playState().swigValue());
        extras.putInt("random", playStatus.get_random().swigValue());
        extras.putInt("repeat", playStatus.get_repeat().swigValue());
        synchronized (this) {
            // The cache keeps its own copy because extras itself goes into the broadcast intent.
            _lastPlayStatusBundle = new Bundle(extras);
        }
        // The broadcast goes out first; the player callbacks then receive the PlayStatus itself on
        // this thread.
        sendBroadcast("play_status_changed", extras);
        for (DeviceManagerPlayerCallback callback : _playerCallbacks) {
            callback.onPlayStatusChanged(playStatus);
        }
    }

    @Override
    public void onPlayTimeChanged(int playTime) {
        synchronized (this) {
            // Patching the cache keeps the playTime in a later standby broadcast current. Before
            // the first play status nothing is patched.
            if (_lastPlayStatusBundle != null) {
                _lastPlayStatusBundle.putInt("playTime", playTime);
            }
        }
        Bundle extras = new Bundle();
        extras.putInt("playTime", playTime);
        sendBroadcast("play_time_changed", extras);
        for (DeviceManagerPlayerCallback callback : _playerCallbacks) {
            callback.onPlayTimeChanged(playTime);
        }
    }

    @Override
    public void onViewTypeChanged(ViewType viewType) {
    }

    @Override
    public void onVolumeStatusChanged(VolumeStatus volumeStatus) {
        // All four values are stored before the broadcast, so the getters already agree with it
        // when receivers read them.
        _minVolume = volumeStatus.get_minVolume();
        _maxVolume = volumeStatus.get_maxVolume();
        _volumeStep = volumeStatus.get_volumeStep();
        _currentVolume = volumeStatus.get_currentVolume();
        Bundle extras = new Bundle();
        extras.putInt("currentVolume", _currentVolume);
        extras.putInt("minVolume", _minVolume);
        extras.putInt("maxVolume", _maxVolume);
        extras.putInt("volumeStep", _volumeStep);
        sendBroadcast("volumeStatus_changed", extras);
        for (DeviceManagerPlayerCallback callback : _playerCallbacks) {
            callback.onVolumeChanged(_currentVolume);
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {
        _mute = mute;
        Bundle extras = new Bundle();
        extras.putBoolean("mute", mute);
        sendBroadcast("mute_changed", extras);
        for (DeviceManagerPlayerCallback callback : _playerCallbacks) {
            callback.onMuteChanged(mute);
        }
    }

    @Override
    public void onRepeatChanged(RepeatMode repeat) {
        for (DeviceManagerPlayerCallback callback : _playerCallbacks) {
            callback.onRepeatChanged(repeat);
        }
    }

    @Override
    public void onShuffleChanged(RandomMode shuffle) {
        for (DeviceManagerPlayerCallback callback : _playerCallbacks) {
            callback.onShuffleChanged(shuffle);
        }
    }

    /**
     * Sends the last play status with the new standby state.
     */
    @Override
    public void onStandbyStateChanged(StandbyState standbyState) {
        // Example: if the last status carried playTime 42, the standbyState_changed intent carries
        // playTime 42, the other status keys, standbyState and deviceUuid. Before any play status
        // it carries only standbyState and deviceUuid.
        Bundle extras = getLastPlayStatusBundle();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("standbyState", standbyState.swigValue());
        sendBroadcast("standbyState_changed", extras);
    }

    @Override
    public void onShutdown() {
        sendBroadcast("client_shutdown", new Bundle());
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DeviceManagerUtilsCallback callback : _utilsCallbacks) {
                    callback.onShutdown();
                }
            }
        });
    }

    @Override
    public void onClientDisconnected() {
        // Unlike reset, this keeps the cached volume and play status.
        _connected = false;
        sendBroadcast("client_disconnected", new Bundle());
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DeviceManagerUtilsCallback callback : _utilsCallbacks) {
                    callback.onClientDisconnected();
                }
            }
        });
    }

    /**
     * The events from here to openLinkOnController are ignored.
     */
    @Override
    public void onOpenApp(String appName) {
    }

    @Override
    public void onAmazonLoggedInChanged(boolean loggedIn) {
    }

    @Override
    public void openLinkOnController(String url) {
    }

    @Override
    public void onAlert() {
        final Alert alert = new Alert();
        // If the browser has no alert to give, nothing is posted and no callback is told.
        if (!browser().getAlert(alert)) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DeviceManagerUtilsCallback callback : _utilsCallbacks) {
                    callback.onAlert(DeviceManager.this, alert);
                }
            }
        });
    }

    @Override
    public void onContextMenu() {
        final ContextMenu contextMenu = new ContextMenu();
        // As with alerts, a failed fetch means the callbacks are not told.
        if (!browser().getContextMenu(contextMenu)) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DeviceManagerUtilsCallback callback : _utilsCallbacks) {
                    callback.onContextMenu(DeviceManager.this, contextMenu);
                }
            }
        });
    }

    /**
     * A message the speaker no longer holds has been closed.
     */
    @Override
    public void onMessage() {
        final Message message = new Message();
        // The message is fetched on the delivering thread; the posted runnable uses the same
        // Message object for every callback.
        final boolean open = browser().getMessage(message);
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DeviceManagerUtilsCallback callback : _utilsCallbacks) {
                    if (open) {
                        callback.onMessage(DeviceManager.this, message);
                    } else {
                        callback.onCloseMessage(DeviceManager.this);
                    }
                }
            }
        });
    }
}
