/*
 * Shows a compact now-playing panel for one device and forwards the user's pause, skip, volume,
 * mute, grouping and about actions to that device's browser. State arrives in two ways.
 * onViewCreated seeds the fields from the play status bundle, and the local broadcast receivers
 * then overwrite them as the device reports play status, play time, volume, mute, standby,
 * disconnect and shutdown. Every receiver drops broadcasts whose UUID is not the current device's.
 * After each update the cached fields are pushed to the views through fillMetadata, setVolume or
 * direct progress writes, and album art is downloaded on a background task when its URI or
 * instance changes. setDevice and setOnHidePlayWidgetListener are expected to run before any
 * broadcast arrives, because the handlers use the device manager and the listener.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.player;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.StreamControlApp;
import com.valnovia.HarmanLuxuryWifiSetup.data.TrackControls;
import com.valnovia.HarmanLuxuryWifiSetup.discovery.Discovery;
import com.valnovia.HarmanLuxuryWifiSetup.helper.CurrentTaskExecutor;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.helper.StreamControlBroadcastReceiver;
import com.valnovia.HarmanLuxuryWifiSetup.ui.CitDialog;
import com.valnovia.HarmanLuxuryWifiSetup.ui.CitDialogVertical;
import com.valnovia.HarmanLuxuryWifiSetup.ui.about.AboutActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.about.AboutMode;
import com.valnovia.HarmanLuxuryWifiSetup.ui.grouping.GroupingActivity;
import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.MimeType;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.StandbyState;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fragment that implements both DeviceManager callback interfaces, yet drives its view from the
 * local broadcasts below. The fields act as a cache, so a rebuilt view or a receiver that changes
 * only one part can redraw everything from the current state.
 */
public class PlayViewWidgetCitFragment extends AbstractPlayViewFragment implements DeviceManager.DeviceManagerPlayerCallback,DeviceManager.DeviceManagerUtilsCallback {

    private static final String TAG = PlayViewWidgetCitFragment.class.getSimpleName();

    /**
     * The device this widget controls. Its UUID filters every broadcast, and while it is null all
     * broadcasts are ignored. It is set through setDevice.
     */
    private DeviceManager _currentDeviceManager = null;
    private View _view;

    private TextView _deviceNameView;
    private LinearLayout _editGroupButton;
    private TextView _metaAlbumInfoView;
    private TextView _metaArtistInfoView;
    private TextView _metaTitleInfoView;

    // Only local sources where the services does not send a trackTime and liveStream informations
    private final static Set<String> LOCAL_SOURCES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("aux", "hdmi1", "hdmi2", "hdmi3", "hdmi4", "optical", "hdmiARC")));

    // Not send if not als stream, therefore every Time clean it.
    private MimeType _mimeType = MimeType.eMimeType_Unknown;
    private String _metaAlbum = "";
    private String _metaAlbumartUri = "";
    /**
     * URI of the album art last loaded into the image view. fillMetadata compares it with
     * _metaAlbumartUri to decide whether a new download is needed.
     */
    private String _currentMetaAlbumartUri = "";
    private String _metaArtist = "";
    private String _metaType = "";
    private String _contextPath = "";
    private String _title = "";
    private String _codec = "";
    private String _source = "";
    /**
     * True when _source is in LOCAL_SOURCES. It stops the elapsed-time text from being updated,
     * because those sources report no track time.
     */
    private boolean _localSource = false;
    private String _serviceName = "";
    /**
     * Control flags reported by the device. The value falls back to TrackControls(0L) whenever a
     * bundle carries none.
     */
    private TrackControls _availableControls = new TrackControls(0L);

    // Track Infos + Progress
    private int _bitrate = 0;
    private int _playTime = 0;
    private AtomicInteger _playTimeUpdateCounter = new AtomicInteger(0);
    private int _samplerate = 0;
    private int _bps = 0;
    private int _channels = 0;
    private int _trackTime = 0;

    // Volume and Mute
    private int _volume = 0;
    private int _minVolume = 0;
    private int _maxVolume = 100;
    private int _volumeStep = 1;
    /**
     * _instance holds the value from the latest play status broadcast, and _instancePrevious the
     * value for which album art was last requested. A larger _instance forces a reload even when
     * the URI is unchanged, for example instance 4 after 3 with the same URL.
     */
    private int _instance = 0;
    private int _instancePrevious = 0;
    private boolean _mute = false;
    private PlayState _playState = PlayState.ePlayStateUndefined;

    // Random and Repeat
    private RandomMode _random = RandomMode.eRandomDisabled;
    private RepeatMode _repeat = RepeatMode.eRepeatUndefined;

    /**
     * Drawable from the last finished download. fillMetadata applies it again when the URI is
     * unchanged, so a redraw keeps the art without downloading it again.
     */
    private Drawable _currentAlbumArt;

    /**
     * Handles full play status updates. It replaces the metadata, stream details, play state,
     * modes and controls, then redraws the whole widget through fillMetadata.
     */
    private StreamControlBroadcastReceiver _receivePlayStatus = new StreamControlBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String devID = intent.getExtras().getString("deviceUuid");

            // Broadcasts carry the UUID of the device they describe. Only those for the device set
            // through setDevice are processed, and every broadcast is dropped until a device is
            // set. The other receivers below filter the same way.
            if (_currentDeviceManager != null) {
                if (devID != null) {
                    if (_currentDeviceManager.getDeviceRowEntry().getUUID().compareTo(devID) == 0) {
                        onReceiveFinished(intent);
                    }
                }
            }
        }

        @Override
        protected void onReceiveFinished(Intent intent) {
            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                if (extras.containsKey("availableControls") && extras.getSerializable("availableControls") != null){
                    _availableControls = (TrackControls) extras.getSerializable("availableControls");
                } else {
                    _availableControls = new TrackControls(0L);
                }
                // Strings go through getStringFromBundleSafe, so every text field ends up at least
                // empty and never null. The isEmpty checks in fillMetadata depend on that.
                _metaAlbum = getStringFromBundleSafe(extras, "metaAlbum");
                _metaAlbumartUri = getStringFromBundleSafe(extras, "metaAlbumartUri");
                _metaArtist = getStringFromBundleSafe(extras,  "metaArtist");
                _metaType = getStringFromBundleSafe(extras, "metaType");
                _contextPath = getStringFromBundleSafe(extras, "contextPath");
                _title = getStringFromBundleSafe(extras, "title");
                _codec = getStringFromBundleSafe(extras, "codec");
                // Numeric and boolean keys that are absent read as 0 or false. fillMetadata treats
                // a value of 0 as unknown and leaves it out of the info string.
                _bitrate = extras.getInt("bitrate");
                _bps = extras.getInt("bps");
                _samplerate = extras.getInt("samplerate");
                _channels = extras.getInt("channels");
                _trackTime = extras.getInt("trackTime");
                _liveStream = extras.getBoolean("liveStream");
                _mimeType = MimeType.swigToEnum(extras.getInt("mimeType"));
                _playState = PlayState.swigToEnum(extras.getInt("playState"));
                _random = RandomMode.swigToEnum(extras.getInt("random"));
                _repeat = RepeatMode.swigToEnum(extras.getInt("repeat"));
                // _instance is only stored here. fillMetadata compares it with _instancePrevious
                // to decide whether to reload the album art.
                _instance = extras.getInt("instance");
                _source = getStringFromBundleSafe(extras, "source");
                _serviceName = getStringFromBundleSafe(extras, "serviceName");
                // Recomputed on every status, so a change of source between updates switches the
                // elapsed-time handling at once.
                _localSource = LOCAL_SOURCES.contains(_source);

                // Get current playtime only if we have an state of pause, play is separated to PlayTime Event.
                if (_playState == PlayState.ePlayStatePause) {
                    _playTime = extras.getInt("playTime");
                }
                fillMetadata();
            }
        }
    };

    /**
     * Handles the frequent play time ticks. It updates only the progress bar and the time texts
     * and does not run a full fillMetadata redraw.
     */
    private StreamControlBroadcastReceiver _receivePlayTimeChanged = new StreamControlBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String devID = intent.getExtras().getString("deviceUuid");

            if (_currentDeviceManager != null) {
                if (devID != null) {
                    if (_currentDeviceManager.getDeviceRowEntry().getUUID().compareTo(devID) == 0) {
                        onReceiveFinished(intent);
                    }
                }
            }
        }

        @Override
        protected void onReceiveFinished(Intent intent) {
            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();

                // The time is stored even for local sources, so a later fillMetadata starts from
                // the latest value.
                _playTime = extras.getInt("playTime");

                if (!_localSource) {
                    ((ProgressBar) _view.findViewById(R.id.time_bar)).setProgress(_playTime);
                    ((TextView) _view.findViewById(R.id.text_time)).setText(intToTimeString(_playTime));
                    if (_view.findViewById(R.id.text_time_full) != null) {
                        TextView textFullTime = (TextView) _view.findViewById(R.id.text_time_full);
                        if (!_liveStream) {
                            // Remaining time is track length minus elapsed time with a leading
                            // minus sign. With trackTime 240 and playTime 100 this shows -02:20.
                            textFullTime.setText("-" + intToTimeString(_trackTime - _playTime));
                        }
                    }
                }
            }
        }
    };

    /**
     * Copies the device's volume range and level, then redraws the slider. The receiver is
     * unregistered while the user drags the slider, so it only takes effect when the slider is not
     * being touched.
     */
    private StreamControlBroadcastReceiver _receiveVolumeStatusChanged = new StreamControlBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String devID = intent.getExtras().getString("deviceUuid");

            if (_currentDeviceManager != null) {
                if (devID != null) {
                    if (_currentDeviceManager.getDeviceRowEntry().getUUID().compareTo(devID) == 0) {
                        onReceiveFinished(intent);
                    }
                }
            }
        }

        @Override
        protected void onReceiveFinished(Intent intent) {
            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                _volume = extras.getInt("currentVolume");
                _minVolume = extras.getInt("minVolume");
                _maxVolume = extras.getInt("maxVolume");
                _volumeStep = extras.getInt("volumeStep");
                setVolume();
            }
        }
    };

    private StreamControlBroadcastReceiver _receiveMuteChanged = new StreamControlBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String devID = intent.getExtras().getString("deviceUuid");

            if (_currentDeviceManager != null) {
                if (devID != null) {
                    if (_currentDeviceManager.getDeviceRowEntry().getUUID().compareTo(devID) == 0) {
                        onReceiveFinished(intent);
                    }
                }
            }
        }

        @Override
        protected void onReceiveFinished(Intent intent) {
            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                // The device's value is kept in _mute, so the next press of the mute button
                // toggles from the device's state rather than from the last local press.
                _mute = extras.getBoolean("mute");

                setMute(_mute);
            }
        }
    };

    /**
     * Receives play progress toggle broadcasts for the current device. Its handler leaves the
     * widget unchanged.
     */
    private StreamControlBroadcastReceiver _receiveProgressToggle = new StreamControlBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String devID = intent.getExtras().getString("deviceUuid");

            if (_currentDeviceManager != null) {
                if (devID != null) {
                    if (_currentDeviceManager.getDeviceRowEntry().getUUID().compareTo(devID) == 0) {
                        onReceiveFinished(intent);
                    }
                }
            }
        }

        @Override
        protected void onReceiveFinished(Intent intent) {
        }
    };

    private final StreamControlBroadcastReceiver _receiveStandbyChanged = new StreamControlBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String devID = intent.getExtras().getString("deviceUuid");

            if (_currentDeviceManager != null) {
                if (devID != null) {
                    if (_currentDeviceManager.getDeviceRowEntry().getUUID().compareTo(devID) == 0) {
                        onReceiveFinished(intent);
                    }
                }
            }
        }

        @Override
        protected void onReceiveFinished(Intent intent) {
            // The extras replace _playStatusBundle, which onViewCreated reads when the view is
            // created again.
            _playStatusBundle = intent.getExtras();
            final int standbyState = _playStatusBundle.getInt("standbyState");
            final StandbyState swigStandbyState = StandbyState.swigToEnum(standbyState);

            // Only network standby and offline hide the widget; any other standby state leaves it
            // shown.
            if ((swigStandbyState == StandbyState.eStandbyStateNetworkStandby) || (swigStandbyState == StandbyState.eStandbyStateOffline)) {
                _listener.onHidePlayWidget();
            }
        }
    };

    /**
     * Hides the widget when the current device disconnects. The intent's extras are used only for
     * the UUID check.
     */
    private final StreamControlBroadcastReceiver _receiveDisconnect = new StreamControlBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String devID = intent.getExtras().getString("deviceUuid");

            if (_currentDeviceManager != null) {
                if (devID != null) {
                    if (_currentDeviceManager.getDeviceRowEntry().getUUID().compareTo(devID) == 0) {
                        onReceiveFinished(intent);
                    }
                }
            }
        }

        @Override
        protected void onReceiveFinished(Intent intent) {
            _listener.onHidePlayWidget();
        }
    };

    /**
     * Works like the disconnect receiver, for client shutdown broadcasts.
     */
    private final StreamControlBroadcastReceiver _receiveShutdown = new StreamControlBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String devID = intent.getExtras().getString("deviceUuid");

            if (_currentDeviceManager != null) {
                if (devID != null) {
                    if (_currentDeviceManager.getDeviceRowEntry().getUUID().compareTo(devID) == 0) {
                        onReceiveFinished(intent);
                    }
                }
            }
        }

        @Override
        protected void onReceiveFinished(Intent intent) {
            _listener.onHidePlayWidget();
        }
    };

    /**
     * Holds the latest volume request while the slider is dragged. onProgressChanged replaces its
     * task, and the start and stop calls bracket each drag.
     */
    private CurrentTaskExecutor executor = new CurrentTaskExecutor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it to container, because the fragment framework
        // attaches the returned view itself.
        _view = inflater.inflate(R.layout.play_view_widget_cit, container, false);
        setupView();

        // Keeps this fragment instance across activity re-creation, and with it the cached fields
        // and the device set through setDevice.
        setRetainInstance(true);
        setHasOptionsMenu(false);

        return _view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement Callbacks. Attaching to any other activity throws
        // IllegalStateException.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(getResources().getString(R.string.ex_illegal_state));
        }
        _callbacks = (Callbacks) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Seeds every field from the last play status bundle, so a new view shows the current
        // state at once instead of waiting for the next broadcast. Unlike the play status
        // receiver, playTime is read whatever the play state, and the volume values are taken from
        // here as well.
        if (_playStatusBundle != null) {
            if (_playStatusBundle.containsKey("availableControls") && _playStatusBundle.getSerializable("availableControls") != null){
                _availableControls = (TrackControls) _playStatusBundle.getSerializable("availableControls");
            } else {
                _availableControls = new TrackControls(0L);
            }
            _mimeType = MimeType.swigToEnum(_playStatusBundle.getInt("mimeType"));
            _metaAlbum = getStringFromBundleSafe(_playStatusBundle, "metaAlbum");
            _metaAlbumartUri = getStringFromBundleSafe(_playStatusBundle, "metaAlbumartUri");
            _metaArtist = getStringFromBundleSafe(_playStatusBundle, "metaArtist");
            _metaType = getStringFromBundleSafe(_playStatusBundle, "metaType");
            _title = getStringFromBundleSafe(_playStatusBundle, "title");
            _codec = getStringFromBundleSafe(_playStatusBundle, "codec");
            _bitrate = _playStatusBundle.getInt("bitrate");
            _playTime = _playStatusBundle.getInt("playTime");
            _samplerate = _playStatusBundle.getInt("samplerate");
            // The bundle's instance goes to _instancePrevious, not _instance. The next broadcast
            // therefore reloads the art only if it brings a higher instance or a different URI.
            _instancePrevious = _playStatusBundle.getInt("instance");
            _bps = _playStatusBundle.getInt("bps");
            _channels = _playStatusBundle.getInt("channels");
            _trackTime = _playStatusBundle.getInt("trackTime");
            _volume = _playStatusBundle.getInt("currentVolume");
            _maxVolume = _playStatusBundle.getInt("maxVolume");
            _minVolume = _playStatusBundle.getInt("minVolume");
            _volumeStep = _playStatusBundle.getInt("volumeStep");
            _liveStream = _playStatusBundle.getBoolean("liveStream");
            _playState = PlayState.swigToEnum(_playStatusBundle.getInt("playState"));
            _random = RandomMode.swigToEnum(_playStatusBundle.getInt("random"));
            _repeat = RepeatMode.swigToEnum(_playStatusBundle.getInt("repeat"));
            _source = getStringFromBundleSafe(_playStatusBundle, "source");
            _serviceName = getStringFromBundleSafe(_playStatusBundle, "serviceName");
            _localSource = LOCAL_SOURCES.contains(_source);

            // fillMetadata is posted to the main looper, so it runs on the UI thread after
            // onViewCreated returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    fillMetadata();
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Binds the view fields and listeners once per inflated view. fillMetadata and setVolume later
     * look the same views up again by ID.
     */
    private void setupView() {
        // prevent clicks on background
        _view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        _metaTitleInfoView =  _view.findViewById(R.id.title_info);
        _metaArtistInfoView =  _view.findViewById(R.id.artist_info);
        _metaAlbumInfoView =  _view.findViewById(R.id.album_info);

        // activate text marquee
        _metaTitleInfoView.setSelected(true);
        _metaArtistInfoView.setSelected(true);
        _metaAlbumInfoView.setSelected(true);

        _deviceNameView = _view.findViewById(R.id.deviceName);

        // Clicks, touches and long clicks all go to this fragment. fillMetadata later removes the
        // long-click handler from previous or next when that control is not available.
        _view.findViewById(R.id.play_pause_button).setOnClickListener(this);
        _view.findViewById(R.id.mute_button).setOnClickListener(this);
        _view.findViewById(R.id.previous_rewind_button).setOnClickListener(this);
        _view.findViewById(R.id.previous_rewind_button).setOnTouchListener(this);
        _view.findViewById(R.id.previous_rewind_button).setOnLongClickListener(this);
        _view.findViewById(R.id.next_forward_button).setOnClickListener(this);
        _view.findViewById(R.id.next_forward_button).setOnTouchListener(this);
        _view.findViewById(R.id.next_forward_button).setOnLongClickListener(this);
        _view.findViewById(R.id.hideButton).setOnClickListener(this);
        _view.findViewById(R.id.aboutButton).setOnClickListener(this);
        _view.findViewById(R.id.editGroupButton).setOnClickListener(this);
        _editGroupButton = _view.findViewById(R.id.editGroupButton);

        // Slider positions count volume steps: with min 0, max 100 and step 5 the maximum is 20.
        // The step is a divisor here, so it must not be zero.
        SeekBar sb = (SeekBar)_view.findViewById(R.id.volume_bar);
        sb.setMax((_maxVolume-_minVolume)/_volumeStep);

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.v(TAG, "onStopTrackingTouch(): current value is " + _volume);

                // The drag has ended, so the executor stops and the final value is sent once on a
                // separate thread, which keeps the browser call off the UI thread.
                executor.stopExecution();


                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The receiver is registered again only after this final setVolume. Device
                        // reports that arrive during the drag therefore cannot move the thumb.
                        _currentDeviceManager.browser().setVolume(_volume);

                        // Register here again the Listener as there is no need to
                        // continue to server request while nothing happens
                        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receiveVolumeStatusChanged, new IntentFilter("volumeStatus_changed"));
                    }
                });
                thread.start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // Unregister as the event is currently grabbed, the new volume changes doesn't needed to be
                // send to the app for the moment
                LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receiveVolumeStatusChanged);

                Log.v(TAG, "onStartTrackingTouch(): current value is " + _volume);
                // The executor is started with an argument of 50 for the length of the drag, and
                // each onProgressChanged hands it a new task.
                executor.startExecution(50);
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                // minVolume + (progress * volumeStep) - store in volume as local cache for better response
                int newVolume = progress * _volumeStep + _minVolume;

                // Only user moves that change the level are sent. The setProgress calls made by
                // setVolume arrive with fromUser false and are skipped, so a device report never
                // echoes back as a new request.
                if (fromUser && _volume != newVolume) {
                    _volume = newVolume;

                    // The task reads _volume when it runs, so it sends the latest level even if
                    // several moves arrive before it executes.
                    executor.setCurrTask(new Runnable() {
                        @Override
                        public void run() {
                            _currentDeviceManager.browser().setVolume(_volume);
                        }
                    });

                    // The percentage is taken against the maximum alone: volume 35 with max 100
                    // gives 35%, and with max 70 it gives 50%.
                    int volume_percent = (_volume * 100) / _maxVolume;
                    ((TextView)_view.findViewById(R.id.volume_level_text)).setText(volume_percent+"%");

                    Log.v(TAG, "onProgressChanged(): current value is " + _volume);
                }
            }
        });

        // Applies the cached mute flag, so the button and the slider match the current state when
        // a new view is created.
        setMute(_mute);
        // CHANGING transitions animate the layout when fillMetadata shows or hides the metadata
        // rows and buttons.
        final LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        ((ViewGroup)_view).setLayoutTransition(transition);
    }

    /**
     * Register all receivers, especially for play status messages
     */
    @Override
    protected void registerReceivers() {
        // Unregistering first means repeated calls leave each receiver and device callback
        // registered once. LocalBroadcastManager would otherwise deliver to every registration.
        unregisterReceivers();
        if (_currentDeviceManager != null) {
            // Device callbacks are added only when a device is set. The broadcasts are registered
            // in every case and filtered by UUID when they arrive.
            _currentDeviceManager.addManagerPlayerCallback(this);
            _currentDeviceManager.addManagerUtilsCallback(this);
        }

        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receivePlayStatus, new IntentFilter("play_status_changed"));
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receivePlayTimeChanged, new IntentFilter("play_time_changed"));
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receiveVolumeStatusChanged, new IntentFilter("volumeStatus_changed"));
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receiveMuteChanged, new IntentFilter("mute_changed"));
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receiveProgressToggle, new IntentFilter("play_progress_toggle"));
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receiveDisconnect, new IntentFilter("client_disconnected"));
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receiveShutdown, new IntentFilter("client_shutdown"));
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receiveStandbyChanged, new IntentFilter("standbyState_changed"));
    }

    /**
     * Unregister the receivers, especially for play status messages
     */
    @Override
    protected void unregisterReceivers() {
        // LocalBroadcastManager.unregisterReceiver returns quietly for a receiver that is not
        // registered, which lets registerReceivers call this method unconditionally.
        if (_currentDeviceManager != null) {
            _currentDeviceManager.removeManagerPlayerCallback(this);
            _currentDeviceManager.removeManagerUtilsCallback(this);
        }

        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receivePlayStatus);
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receivePlayTimeChanged);
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receiveVolumeStatusChanged);
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receiveMuteChanged);
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receiveProgressToggle);
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receiveDisconnect);
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receiveShutdown);
        LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receiveStandbyChanged);
    }

    /**
     * Returns the string stored under key, or an empty string when the key is missing or maps to
     * null. For example, a bundle without metaArtist gives "".
     */
    private String getStringFromBundleSafe(Bundle bundle, String key) {
        String result = "";
        if (bundle.containsKey(key)) {
            result = (bundle.getString(key) != null) ? bundle.getString(key) : "";
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID. Every branch that talks to the device uses _currentDeviceManager
        // directly, so a device must be set before the buttons are used.
        int id = v.getId();
        if (id == R.id.mute_button) {
            // _mute is flipped first, because setMute shows the volume for _mute. The UI and the
            // request then agree on the new state.
            _mute = !_mute;
            setMute(_mute);
            _currentDeviceManager.browser().setMute(_mute);
        } else if (id == R.id.hideButton) {
            _listener.onHidePlayWidget();
        } else if (id == R.id.aboutButton) {
            // The about screen opens in specific mode for this device, which is identified by its
            // UUID.
            Intent intent = new Intent(getActivity().getApplicationContext(), AboutActivity.class);
            intent.putExtra("ABOUT_MODE", AboutMode.SPECIFIC);
            intent.putExtra("DEVICE_UUID", _currentDeviceManager.getDeviceRowEntry().getUUID());

            startActivity(intent);
        } else if (id == R.id.editGroupButton) {
            // The dialog has two buttons. The positive one opens group editing for the device's
            // group by name; the negative one asks for confirmation before ungrouping.
            final CitDialogVertical messageDialog = new CitDialogVertical(this.getActivity());
            messageDialog.setPositiveButtonResource(R.string.group_edit);
            messageDialog.setPositiveButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent groupIntent = new Intent(getActivity().getApplicationContext(), GroupingActivity.class);
                    groupIntent.putExtra("GROUP_METHOD", GroupingActivity.GroupModeEnum.GROUP_EDIT);
                    groupIntent.putExtra("GROUP_NAME", _currentDeviceManager.getDeviceRowEntry().getGroup().getGroupName());
                    startActivity(groupIntent);
                    messageDialog.dismiss();
                }
            });
            messageDialog.setNegativeButtonResource(R.string.ungroup);
            messageDialog.setNegativeButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showUngroupDialog(_currentDeviceManager);
                    messageDialog.dismiss();
                }
            });

            messageDialog.show();
        } else if (id == R.id.play_pause_button) {
            // The same pause() request is sent whether the device is playing or paused. The button
            // icon changes only when the next play status broadcast runs fillMetadata.
            _currentDeviceManager.browser().pause();
        } else if (id == R.id.stop_button) {
            _currentDeviceManager.browser().stop();
        } else if (id == R.id.previous_rewind_button) {
            _currentDeviceManager.browser().previous();
        } else if (id == R.id.next_forward_button) {
            _currentDeviceManager.browser().next();
        }
    }

    /**
     * Asks before ungrouping. The positive button is labelled cancel and only closes the dialog;
     * the negative button, labelled ungroup, deletes the persisted group for the device's UUID
     * through Discovery.
     */
    private void showUngroupDialog(final DeviceManager device) {
        final CitDialog messageDialog = new CitDialog(this.getActivity());
        messageDialog.setMode(CitDialog.Mode.MESSAGE);
        // The message names the group to be dissolved, filled into the ungroup_group string.
        messageDialog.setMessage(this.getString(R.string.ungroup_group, device.getDeviceRowEntry().getGroup().getGroupName()));
        messageDialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.setPositiveButtonResource(R.string.cancel);
        messageDialog.setNegativeButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Discovery.instance().persGroupsDelete(device.getDeviceRowEntry().getUUID());
                messageDialog.dismiss();
            }
        });
        messageDialog.setNegativeButtonResource(R.string.ungroup);
        messageDialog.show();
    }

    /**
     * Pushes every cached field into the view: button states, metadata texts, progress and time,
     * volume and album art. It does nothing when no view exists yet. It reads the device name and
     * group from _currentDeviceManager, so setDevice must have run first.
     */
    private void fillMetadata() {
        if (_view != null) {
            // Activate Play/Pause Button
            ImageButton playPauseButton = ((ImageButton) _view.findViewById(R.id.play_pause_button));
            ImageButton btnNextForward = ((ImageButton) _view.findViewById(R.id.next_forward_button));
            ImageButton btnPreviousRewind = ((ImageButton) _view.findViewById(R.id.previous_rewind_button));

            // Live streams have no end, so the remaining-time text and, further down, the progress
            // bar are hidden for them.
            if (!_liveStream) {
                _view.findViewById(R.id.text_time_full).setVisibility(View.VISIBLE);
            } else {
                _view.findViewById(R.id.text_time_full).setVisibility(View.GONE);
            }

            // Play/pause is shown only when the controls allow pausing. It shows the pause icon
            // while playing and the play icon in every other state, including stopped and
            // undefined.
            if (_availableControls.isPausable()) {
                if (_playState == PlayState.ePlayStatePlay) {
                    playPauseButton.setImageResource(R.drawable.cit_player_pause);
                } else {
                    playPauseButton.setImageResource(R.drawable.selector_play);
                }
                playPauseButton.setVisibility(View.VISIBLE);
            } else {
                playPauseButton.setVisibility(View.GONE);
            }

            // Forward/Backward button activate and deactivate as needed
            if (_availableControls.isPreviousAvailable()) {
                btnPreviousRewind.setEnabled(true);
                btnPreviousRewind.setAlpha(1f);
                btnPreviousRewind.setOnLongClickListener(this);
            } else {
                // An unavailable button is disabled, dimmed to 40% opacity and loses its
                // long-click handler, so neither a tap nor a hold reaches the device.
                btnPreviousRewind.setEnabled(false);
                btnPreviousRewind.setAlpha(0.4f);
                btnPreviousRewind.setOnLongClickListener(null);
            }

            if (_availableControls.isNextAvailable()) {
                btnNextForward.setEnabled(true);
                btnNextForward.setAlpha(1f);
                btnNextForward.setOnLongClickListener(this);
            } else {
                btnNextForward.setEnabled(false);
                btnNextForward.setAlpha(0.4f);
                btnNextForward.setOnLongClickListener(null);
            }

            LinearLayout metaBox = (LinearLayout)_view.findViewById(R.id.meta_box);

            // Hide the meta box when there is no metadata to show
            if (_metaAlbum.isEmpty() && _metaArtist.isEmpty() && _metaType.isEmpty())  {
                metaBox.setVisibility(View.GONE);
            } else {
                metaBox.setVisibility(View.VISIBLE);
            }

            if (!_title.isEmpty()) {
                _metaTitleInfoView.setVisibility(View.VISIBLE);
                _metaTitleInfoView.setText(_title);
            } else {
                // Stream has no title, keep the space of the title for the look
                _metaTitleInfoView.setVisibility(View.INVISIBLE);
            }
            // The device name is read from the device row entry on every redraw.
            _deviceNameView.setText(_currentDeviceManager.getDeviceRowEntry().getName());
            // Empty artist and album rows collapse with GONE, unlike the title, so the remaining
            // rows move up.
            if (!_metaArtist.isEmpty()) {
                _metaArtistInfoView.setText(_metaArtist);
                _metaArtistInfoView.setVisibility(View.VISIBLE);
            } else {
                _metaArtistInfoView.setVisibility(View.GONE);
            }
            if (!_metaAlbum.isEmpty()) {
                _metaAlbumInfoView.setVisibility(View.VISIBLE);
                _metaAlbumInfoView.setText(_metaAlbum);
            } else {
                _metaAlbumInfoView.setVisibility(View.GONE);
            }

            // Edit Grouping is offered only for a transcoder device whose group is not empty
            if (_currentDeviceManager.getDeviceRowEntry().isTranscoder() && !_currentDeviceManager.getDeviceRowEntry().getGroup().isEmpty()) {
                _editGroupButton.setVisibility(View.VISIBLE);
            } else {
                _editGroupButton.setVisibility(View.GONE);
            }

            // EXT INFOS
            String infoString = "";

            // The bitrate is divided by 1000 and truncated: 320000 becomes 320 kb/s and 128500
            // becomes 128 kb/s.
            if (_bitrate > 0) {
                infoString = (int)(_bitrate / 1000f) + " kb/s";
            }

            if (_samplerate > 0) {
                // Whole kilohertz print without decimals and other rates with one: 48000 gives 48
                // and 44100 gives 44.1. String.format uses the default locale, so the decimal
                // separator can be a comma.
                String srr = ((_samplerate % 1000)==0) ? Integer.toString((int)(_samplerate / 1000f)) : String.format("%1.1f", _samplerate / 1000f);
                if (!infoString.isEmpty()) infoString += ", ";
                infoString += srr + " kHz";
            }
            // Parts are joined with commas, for example "320 kb/s, 44.1 kHz, 24 bit, 2 ch". A part
            // whose value is 0 or below is left out.
            if (_bps > 0) {
                if (!infoString.isEmpty()) infoString += ", ";
                infoString += _bps + " bit";
            }
            if (_channels > 0) {
                if (!infoString.isEmpty()) infoString += ", ";
                infoString += _channels + " ch";
            }

            ProgressBar pb = ((ProgressBar) _view.findViewById(R.id.time_bar));

            // The bar's maximum is the track length in seconds and its progress the elapsed
            // seconds, the same units the play time receiver writes.
            if (!_liveStream) {
                pb.setVisibility(View.VISIBLE);
                pb.setMax(_trackTime);
                pb.setProgress(_playTime);
            } else {
                pb.setVisibility(View.GONE);
            }

            if (_view.findViewById(R.id.text_time_full) != null) {
                TextView tvFullTime = ((TextView) _view.findViewById(R.id.text_time_full));
                if (!_liveStream) {
                    tvFullTime.setText("-" + intToTimeString(_trackTime - _playTime));
                    tvFullTime.setVisibility(View.VISIBLE);
                }
            }

            if (!_localSource) {
                ((TextView) _view.findViewById(R.id.text_time)).setText(intToTimeString(_playTime));
            }

            if (metaBox != null) {
                if (!(_metaAlbum.isEmpty() && _metaArtist.isEmpty() && _metaType.isEmpty())) {
                    metaBox.setVisibility(View.VISIBLE);
                }
            }
            // setVolume redraws the slider from the cached fields, so a full status redraw also
            // shows the latest volume and mute values.
            setVolume();

            // Art is requested when the URI differs from the one last loaded or the instance has
            // risen. With the same URI and instance, the cached drawable is applied again instead.
            if (!_currentMetaAlbumartUri.equals(_metaAlbumartUri) || _instance > _instancePrevious) {
                _instancePrevious = _instance;
                // Only URIs starting with http are downloaded. Any other value, including an empty
                // one, shows the placeholder art.
                if (_metaAlbumartUri.startsWith("http")) {
                    // Async Load image from URL and set it to the imageview
                    new AsyncTask<Void, Void, Drawable>() {

                        @Override
                        protected Drawable doInBackground(Void... params) {
                            // The URL content is opened as a stream and decoded into a drawable. A
                            // malformed URL or a read error makes the task return null.
                            try (InputStream is = (InputStream) new URL(_metaAlbumartUri).getContent()) {
                                return Drawable.createFromStream(is, "albumArt");
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Drawable result) {
                            // onPostExecute runs on the UI thread. A null result clears the image
                            // view, and the URI is then recorded as loaded.
                            setAlbumArt(result);
                            _currentMetaAlbumartUri = _metaAlbumartUri;
                            _currentAlbumArt = result;
                        }
                    }.execute();
                } else {
                    // runOnUiThread needs the activity, so the placeholder is not set while the
                    // fragment is detached.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) _view.findViewById(R.id.album_art)).setImageResource(R.drawable.ic_album_art);
                            }
                        });
                    }
                }
            } else if (!_metaAlbumartUri.isEmpty() && _currentAlbumArt != null) {
                // Same URI and instance as last time: the cached drawable is applied to the
                // current image view, which may be a newly inflated one.
                setAlbumArt(_currentAlbumArt);
            }
        }
    }

    /**
     * Formats seconds as minutes and seconds, each padded to two digits, with no hour field: 125
     * gives 02:05 and 3725 gives 62:05. The value -1 maps straight to 00:00.
     */
    private String intToTimeString(int seconds) {
        if (seconds == -1) {
            return "00:00";
        }
        String minuteString = "";

        int minutes = seconds / 60;
        seconds = seconds % 60;

        minuteString = (minutes < 10) ? "0" + Integer.toString(minutes) : Integer.toString(minutes);
        minuteString += (seconds < 10) ? ":0" + Integer.toString(seconds) : ":" + Integer.toString(seconds);

        return minuteString;
    }

    /**
     * Maps the volume to slider steps and a percentage. With min 10, max 100, step 2 and volume
     * 50, the maximum is 45, the progress 20 and the text 50%. While muted, the slider and text
     * show 0, but _volume keeps its level, so unmuting shows it again.
     */
    private void setVolume() {
        SeekBar sb = (SeekBar)_view.findViewById(R.id.volume_bar);
        TextView volLevelText = (TextView)_view.findViewById(R.id.volume_level_text);
        sb.setMax((_maxVolume-_minVolume)/_volumeStep);
        if (_mute) {
            sb.setProgress(0);
            volLevelText.setText("0%");
        }
        else {
            sb.setProgress((_volume -_minVolume)/_volumeStep);
            volLevelText.setText((100*_volume / _maxVolume) + "%");
        }
    }

    /**
     * Marks the mute button as selected while muted, then redraws the slider, which shows 0 for a
     * muted device.
     */
    private void setMute(boolean mute) {
        ((ImageButton)_view.findViewById(R.id.mute_button)).setSelected(mute);
        setVolume();
    }

    /**
     * A missing image view is skipped. A null drawable, as from a failed download, clears the
     * image.
     */
    private void setAlbumArt(Drawable drawable) {
        ImageView albumArtImageView =  _view.findViewById(R.id.album_art);
        if (albumArtImageView != null) {
            albumArtImageView.setImageDrawable(drawable);
        }
    }

    /**
     * OnHidePlayWidget interface should be implemented by parent activity, who use it for handling of PlayWidget events
     */
    public interface OnHidePlayWidgetListener {
        void onHidePlayWidget();
    }

    // listener for widget events
    private OnHidePlayWidgetListener _listener;

    /**
     * Set OnHidePlayWidgetListener instance, so widget can notify our listener when widget wants to be hidden
     * @param listener which wants to be notified when widget wants to be hidden
     */
    public void setOnHidePlayWidgetListener(OnHidePlayWidgetListener listener) {
        _listener = listener;
    }

    /**
     * This method set the device manager to handle communication with slave
     * @param deviceManager from CIT
     */
    public void setDevice(DeviceManager deviceManager) {
        // Copies the device's volume range, which setupView and setVolume use to scale the slider.
        // Call this before the view is created, since setupView sizes the slider and fillMetadata
        // reads this manager. Call it also before registerReceivers, which adds the device
        // callbacks only when a manager is set.
        _currentDeviceManager = deviceManager;

        _volume = _currentDeviceManager.getCurrentVolume();
        _maxVolume = _currentDeviceManager.getMaxVolume();
        _minVolume = _currentDeviceManager.getMinVolume();
        _volumeStep = _currentDeviceManager.getVolumeStep();
    }

    /**
     * Each DeviceManager callback below has an empty body; the widget takes its updates from the
     * broadcast receivers instead.
     */
    @Override
    public void onAlert(DeviceManager device, Alert alert) {

    }

    @Override
    public void onClientDisconnected() {

    }

    @Override
    public void onCloseMessage(DeviceManager device) {

    }

    @Override
    public void onContextMenu(DeviceManager device, ContextMenu contextMenu) {

    }

    @Override
    public void onContextMenuViewChanged() {

    }

    @Override
    public void onMessage(DeviceManager device, Message message) {

    }

    @Override
    public void onMuteChanged(boolean muted) {

    }

    @Override
    public void onPlayStatusChanged(PlayStatus playStatus) {

    }

    @Override
    public void onPlayTimeChanged(int playTimeInSec) {

    }

    @Override
    public void onRepeatChanged(RepeatMode repeatMode) {

    }

    @Override
    public void onShuffleChanged(RandomMode random) {

    }

    @Override
    public void onShutdown() {

    }

    @Override
    public void onVolumeChanged(int volume) {

    }
}
