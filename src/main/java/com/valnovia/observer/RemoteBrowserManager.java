/*
 * Holds a RemoteBrowser built by RemoteBrowser.createRemoteBrowser with this instance, itself a
 * RemoteBrowserObserver, and returns it from browser(). The static block loads the native
 * libraries at class initialization, which Java runs before any instance exists and so before
 * _browser is set. The nested Observer interface declares listener callbacks for view, playback,
 * volume, standby, connection and prompt events.
 */
package com.valnovia.observer;

import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RemoteBrowserObserver;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

public class RemoteBrowserManager extends RemoteBrowserObserver
{

    private static final String TAG = "RemoteBrowserManager";

    // Native libraries backing the remote browser wrapper
    static {
        // Loaded first, so the shared C++ runtime is already in the process before CitationConLib
        // is loaded.
        System.loadLibrary("c++_shared");
        System.loadLibrary("CitationConLib");
    }

    /**
     * Runs after the superclass constructor and before any subclass constructor body, with this
     * passed in as the observer.
     */
    protected RemoteBrowser _browser = RemoteBrowser.createRemoteBrowser(this);

    protected RemoteBrowserManager()
    {
    }

    public interface Observer
    {
        public void onViewChanged();

        public void onNumItemsChanged(int numItems);

        public void onPlayStatusChanged(PlayStatus playStatus);

        public void onPlayTimeChanged(int playTime);

        public void onViewTypeChanged(ViewType viewType);

        public void onVolumeStatusChanged(VolumeStatus volumeStatus);

        public void onMuteChanged(boolean mute);

        public void onRepeatChanged(RepeatMode repeat);

        public void onShuffleChanged(RandomMode shuffle);

        public void onStandbyStateChanged(StandbyState standbyState);

        public void onShutdown();

        public void onClientDisconnected();

        public void onOpenApp(String appName);

        public void onAmazonLoggedInChanged(boolean loggedIn);

        public void openLinkOnController(String url);

        public void onAlert();

        public void onContextMenu();

        public void onMessage();
    }

    public RemoteBrowser browser()
    {
        return _browser;
    }

};
