package com.valnovia.HarmanLuxuryWifiSetup.ui.player;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;

/**
 * Base of the play views: takes the initial play status from the host, keeps the receivers
 * registered while resumed, and scans back or forward while previous/next is held down.
 */
public abstract class AbstractPlayViewFragment extends Fragment
        implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

    /**
     * Implemented by the hosting activity.
     */
    public interface Callbacks {
        /**
         * @return the play status to show when the view is created, or null if none is known
         */
        Bundle onPlayViewCreated();

        void browsePlayqueue();
    }

    protected Callbacks _callbacks;
    protected Bundle _playStatusBundle;
    protected boolean _liveStream = false;

    // true while a long press on previous/next keeps the device scanning
    private boolean _scanning = false;

    protected abstract void registerReceivers();

    protected abstract void unregisterReceivers();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (_callbacks != null) {
            _playStatusBundle = _callbacks.onPlayViewCreated();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceivers();
    }

    @Override
    public void onPause() {
        unregisterReceivers();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _callbacks = null;
    }

    /**
     * Holding previous scans back and holding next scans forward, until the button is released.
     */
    @Override
    public boolean onLongClick(View v) {
        DeviceManager device = DeviceContainer.instance().getCurrentDevice();
        if (device == null) {
            return false;
        }
        int id = v.getId();
        if (id == R.id.previous_rewind_button) {
            device.browser().fastRewind();
        } else if (id == R.id.next_forward_button) {
            device.browser().fastForward();
        } else {
            return false;
        }
        _scanning = true;
        return true;
    }

    /**
     * Releasing the held button stops the scan; the touch is left to the view otherwise, so a short
     * press still clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (_scanning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            _scanning = false;
            DeviceManager device = DeviceContainer.instance().getCurrentDevice();
            if (device != null) {
                device.browser().stopScan();
            }
        }
        return false;
    }
}
