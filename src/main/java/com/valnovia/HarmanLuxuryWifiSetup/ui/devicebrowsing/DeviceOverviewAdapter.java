/*
 * Binds a list of DeviceManager objects to list rows: position 0 is always an add/scan button row,
 * and with at least one device the last position is a text row and each position between shows the
 * device at index position - 1. Device rows are typed by grouping (receiver, source or ungrouped),
 * which picks the displayed name and the background image. When a device reports a volume, its row
 * gets a slider and a mute button that call device.browser(), read and write the adapter-wide
 * _mute and _volume fields, and pause the owner's receivers through RegisterReceiverCallback while
 * the slider is dragged. With an empty list only the add row is shown.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.helper.CurrentTaskExecutor;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The superclass gets the same list, but getCount and getView are overridden, so the extra add and
 * text rows are counted and built here rather than by ArrayAdapter.
 */
public class DeviceOverviewAdapter extends ArrayAdapter<DeviceManager> {
    private static final String TAG = "DeviceOverviewAdapter";
    private boolean _mute;
    private int _volume;
    /**
     * Built with no Looper argument, so its delayed posts run on the thread that constructed the
     * adapter; used only to hide the volume percentage after a drag.
     */
    private final Handler _handler;
    /**
     * These values are the tags stored on row views and must stay within 0..TYPE_MAX_COUNT-1,
     * because getViewTypeCount returns TYPE_MAX_COUNT (5).
     */
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RECEIVER = 1;
    public static final int TYPE_UNGROUPED = 2;
    public static final int TYPE_QPLAY_TEXT = 3;
    public static final int TYPE_ADD_BUTTON = 4;
    public static final int TYPE_MAX_COUNT = TYPE_ADD_BUTTON + 1;

    private Context _context;
    private List<DeviceManager> _adapterDevices = new ArrayList<>();
    private RegisterReceiverCallback registerRecievers;

    public DeviceOverviewAdapter(Context context, int rowRes, List<DeviceManager> deviceManagers, RegisterReceiverCallback callback) {

        super(context, rowRes, deviceManagers);
        this._context = context;
        // Keeps the caller's list by reference, so devices added to or removed from it by the
        // owner appear here on the next redraw.
        this._adapterDevices = deviceManagers;
        this.registerRecievers = callback;
        _handler = new Handler();
    }

    /**
     * Lets the adapter hand row actions to its owner: pausing and resuming receivers around a
     * slider drag, the add button with the device count, and opening the play view for a list
     * index.
     */
    interface RegisterReceiverCallback {

        void unregisterReceivers();

        void registerReceivers();

        void addButtonClick(int num_devices);

        void openPlayView(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is AdapterView's ignore type, so such a view is never recycled.
        if (position >= getCount())
            return -1;

        if (position == 0)
            return TYPE_ADD_BUTTON;
        if (position == getCount() - 1)
            return TYPE_QPLAY_TEXT;

        // Skips the add row; for example position 3 maps to device index 2.
        position--;

        DeviceManager device = _adapterDevices.get(position);
        // A device counts as a receiver only while its parent exists and is not dead; with a dead
        // parent it falls through to the source and ungrouped checks.
        if (device.hasParent() && device.getParent() != null && !device.getParent().isDead())
            return TYPE_RECEIVER;

        if (device.hasChild())
            return TYPE_SOURCE;

        return TYPE_UNGROUPED;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row reacts as a list item; all interaction goes through the buttons and the slider
        // inside rows.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        int ret = _adapterDevices.size();

        // No devices gives 1 (the add row only, no text row); three devices give 5 (add row, three
        // device rows, text row).
        if (ret == 0)
            ret += 1;
        else
            ret += 2;

        return ret;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position >= getCount())
            return null;

        LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (position == 0) {
            // A recycled view is reused only if its Integer tag matches; every view this adapter
            // inflates gets a tag, so the unboxing cast has a value.
            if (convertView == null || TYPE_ADD_BUTTON != (Integer) convertView.getTag()) {
                convertView = mInflater.inflate(R.layout.row_add_button, parent, false);
                convertView.setTag(TYPE_ADD_BUTTON);
            }

            ImageButton addButton = (ImageButton) convertView.findViewById(R.id.scanButton);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the device count: with three devices getCount() is 5 and 3 is passed;
                    // with none getCount() is 1 and -1 is passed.
                    registerRecievers.addButtonClick(DeviceOverviewAdapter.this.getCount() - 2);
                }
            });
            TextView addTextView = (TextView) convertView.findViewById(R.id.addTextView);
            // The hint text is shown only with zero or exactly two devices; any other count hides
            // it.
            if (_adapterDevices.size() == 0) {
                addTextView.setText(R.string.device_scanning);
                addTextView.setVisibility(View.VISIBLE);
            } else if (_adapterDevices.size() == 2) {
                addTextView.setText(R.string.device_scanning_group);
                addTextView.setVisibility(View.VISIBLE);
            } else
                addTextView.setVisibility(View.GONE);

            return convertView;
        }

        // With an empty list position 0 was already handled above, so this row is reached only
        // when there are devices.
        if (position == getCount() - 1) {
            if (convertView == null || TYPE_QPLAY_TEXT != (Integer) convertView.getTag()) {
                convertView = mInflater.inflate(R.layout.row_qplay_text, parent, false);
                convertView.setTag(TYPE_QPLAY_TEXT);
            }

            return convertView;
        }

        final int viewType = getItemViewType(position);
        final int index = position - 1;
        final DeviceManager device = _adapterDevices.get(index);
        DeviceRowEntry row = device.getDeviceRowEntry();

        // A device without a row entry yields no view at all.
        if (row == null)
            return null;

        // Any of the three device types can reuse any device-row view since they share one layout;
        // the tag is then overwritten with the current type.
        if (convertView == null || (TYPE_SOURCE != (Integer) convertView.getTag()
                && TYPE_RECEIVER != (Integer) convertView.getTag() && TYPE_UNGROUPED != (Integer) convertView.getTag())) {
            convertView = mInflater.inflate(R.layout.row_device_cit, parent, false);
        }
        convertView.setTag(viewType);

        final TextView nameText = (TextView) convertView.findViewById(R.id.device_name_friendly_text_view);
        final SeekBar volumeSeekBar = (SeekBar) convertView.findViewById(R.id.device_row_volume_bar);
        // The slider counts volume steps, not raw volume: min 0, max 100, step 5 gives a maximum
        // of 20.
        volumeSeekBar.setMax((device.getMaxVolume() - device.getMinVolume()) / device.getVolumeStep());

        final ImageButton muteButton = (ImageButton) convertView.findViewById(R.id.device_row_mute_button);

        final ImageButton goToButton = (ImageButton) convertView.findViewById(R.id.ic_go_to);

        final TextView volumeLevelText = (TextView) convertView.findViewById(R.id.volume_level_text);

        ImageView deviceBg = (ImageView) convertView.findViewById(R.id.device_background);
        // Hidden first so that a recycled view whose model has no case below shows no stale image.
        deviceBg.setVisibility(View.GONE);

        // Source rows always use getName; other rows prefer the real name and fall back to getName
        // when it is empty.
        nameText.setText(viewType == TYPE_SOURCE ? row.getName()
                : row.getRealName().length() != 0 ? row.getRealName() : row.getName());

        nameText.setSelected(true);

        if (viewType == TYPE_SOURCE) {
            deviceBg.setImageResource(R.drawable.cit_all);
            deviceBg.setVisibility(View.VISIBLE);
        } else {

            switch (row.getModel()) {
                case cit_100:
                case cit_one:
                    deviceBg.setImageResource(R.drawable.cit_one);
                    deviceBg.setVisibility(View.VISIBLE);
                    break;
                case cit_300:
                    deviceBg.setImageResource(R.drawable.cit_300);
                    deviceBg.setVisibility(View.VISIBLE);
                    break;
                case cit_bar:
                    deviceBg.setImageResource(R.drawable.cit_bar);
                    deviceBg.setVisibility(View.VISIBLE);
                    break;
                case jbl_4305p:
                    deviceBg.setImageResource(R.drawable.jbl_4305p);
                    deviceBg.setVisibility(View.VISIBLE);
                    break;
                case jbl_l75ms:
                    deviceBg.setImageResource(R.drawable.jbl_l75ms);
                    deviceBg.setVisibility(View.VISIBLE);
                    break;
                case cit_adapt:
                case cit_surround:
                case cit_radiance:
                    deviceBg.setImageResource(R.drawable.cit_adapt);
                    deviceBg.setVisibility(View.VISIBLE);
                    break;
                case cit_oasis:
                    deviceBg.setImageResource(R.drawable.cit_oasis);
                    deviceBg.setVisibility(View.VISIBLE);
                    break;
                case cit_multibeam:
                    deviceBg.setImageResource(R.drawable.cit_multibeam);
                    deviceBg.setVisibility(View.VISIBLE);
                    break;
                case cit_tower:
                    deviceBg.setImageResource(R.drawable.cit_tower);
                    deviceBg.setVisibility(View.VISIBLE);
                    break;
                case cit_500:
                    deviceBg.setImageResource(R.drawable.cit_500);
                    deviceBg.setVisibility(View.VISIBLE);
                    break;

            }
        }
        // A negative current volume means no volume is known yet; the slider is then disabled and
        // no volume or mute listeners are set in this bind.
        if (device.getCurrentVolume() >= 0) //init values
        {

            volumeSeekBar.setMax((device.getMaxVolume() - device.getMinVolume()) / device.getVolumeStep());
            // _mute and _volume are shared by every row and hold the values of the row bound or
            // touched most recently; a row's slider and mute button take their device's volume
            // into _volume when touched.
            _mute = device.getMute();
            if (_mute) {
                volumeSeekBar.setProgress(0);
                _volume = device.getCurrentVolume();
            } else
                volumeSeekBar.setProgress((device.getCurrentVolume() - device.getMinVolume()) / device.getVolumeStep());
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Each bind creates a new listener, so each bound row gets its own executor.
                private CurrentTaskExecutor executor = new CurrentTaskExecutor();

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Inverse of the progress mapping: progress 8 with step 5 and min 0 gives 40.
                    int value = progress * device.getVolumeStep() + device.getMinVolume();
                    // Only user drags that change the value are sent; the queued task reads
                    // _volume when it runs, so it sends the latest value rather than the one
                    // current at queuing.
                    if (fromUser && _volume != value) {
                        _volume = value;
                        executor.setCurrTask(new Runnable() {

                            public void run() {

                                device.browser().setVolume(_volume);
                            }
                        });

                        // Percent is taken against the maximum, not the range: volume 40 with max
                        // 80 shows 50%.
                        int percent = _volume * 100 / (device.getMaxVolume());
                        volumeLevelText.setText(percent + "%");
                        Log.v("DeviceOverviewVolumeSlider", "onProgressChanged(): current value is " + _volume);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The drag starts from the device's own volume, not from whatever row last set
                    // _volume.
                    _volume = device.getCurrentVolume();
                    Log.v("DeviceOverviewVolumeSlider", "onStartTrackingTouch(): current value is " + _volume);
                    // Receivers stay unregistered for the whole drag and are registered again only
                    // after the final volume has been sent in onStopTrackingTouch.
                    registerRecievers.unregisterReceivers();
                    executor.startExecution(50);
                    volumeLevelText.setVisibility(View.VISIBLE);
                    goToButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Log.v("DeviceOverviewVolumeSlider", "onStopTrackingTouch(): current value is " + _volume);
                    // The executor is stopped before the final value is sent on a background
                    // thread, and registerReceivers runs on that thread after setVolume returns.
                    executor.stopExecution();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            device.browser().setVolume(_volume);
                            registerRecievers.registerReceivers();
                        }
                    }).start();
                    // After 2000 ms the percentage is hidden again and the go-to button returns,
                    // undoing the swap made when the drag started.
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            volumeLevelText.setVisibility(View.INVISIBLE);
                            goToButton.setVisibility(View.VISIBLE);

                        }
                    }, 2000);

                }
            });

            muteButton.setSelected(_mute);

            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _volume = device.getCurrentVolume();
                    // The new state is the inverse of the button's shown state; the slider and
                    // button change only when setMute returns true.
                    _mute = !muteButton.isSelected();
                    if (device.browser().setMute(_mute)) {
                        if (_mute)
                            volumeSeekBar.setProgress(0);
                        else {
                            // Unmuting restores the slider from the volume read at click time,
                            // using the same step mapping as the initial bind.
                            int progress = (_volume - device.getMinVolume()) / device.getVolumeStep();
                            volumeSeekBar.setProgress(progress);
                        }
                        muteButton.setSelected(_mute);
                    }
                }
            });
            volumeSeekBar.setEnabled(true);
        } else {
            volumeSeekBar.setEnabled(false);
        }

        goToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the device's list index, which is one less than the row position.
                registerRecievers.openPlayView(index);
            }
        });


        return convertView;
    }
}
