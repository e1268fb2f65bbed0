/*
 * Shows a reminder screen with one button, and a press on it calls the listener set through
 * setXiaoweiReminderListener. With no listener set, the press does nothing.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.valnovia.HarmanLuxuryWifiSetup.R;

public class XiaoweiReminderFragment extends Fragment {

    /**
     * Read at click time, so it may be set before or after the view is created.
     */
    private XiaoweiReminderListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_xiaowei_reminder, container, false);
        Button reminderButton = (Button) fragmentView.findViewById(R.id.xiaoweiReminderButton);
        reminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the fragment work with no listener attached.
                if (mListener != null) {
                    mListener.onXiaoweiReminderAccepted();
                }
            }
        });
        return fragmentView;
    }

    public interface XiaoweiReminderListener {
        void onXiaoweiReminderAccepted();
    }

    public void setXiaoweiReminderListener(XiaoweiReminderListener listener) {
        this.mListener = listener;
    }
}
