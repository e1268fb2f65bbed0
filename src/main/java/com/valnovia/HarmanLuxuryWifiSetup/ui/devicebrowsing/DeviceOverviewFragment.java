/*
 * Shows discovered devices in a list, keeps that list current and opens a chosen device for
 * content browsing. A single-thread scheduler reruns discovery and pings every device.
 * DeviceContainer reports changes through onDeviceListChanged, which rebuilds the adapter's list
 * on the UI thread. tryToConnect, with _deviceSelected set, leads through the availability and
 * connect callbacks to ContentBrowseActivity, or to a toast or a retry dialog. onResume and
 * onPause pair up the receivers, device events and refresh task. _contentBrowseStarted keeps
 * devices connected while the browse activity is in front.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.StreamControlApp;
import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.discovery.Discovery;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.helper.StreamControlWifiManager;
import com.valnovia.HarmanLuxuryWifiSetup.ui.StreamAlertDialogBuilder;
import com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.ContentBrowseActivity;
import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceOverviewFragment extends ListFragment
		implements DeviceContainer.DeviceEvents, DeviceManager.DeviceManagerConnectionCallback,
		DeviceManager.DeviceManagerUtilsCallback, StreamControlWifiManager.StreamControlWifiManagerCallback,
		DeviceOverviewAdapter.RegisterReceiverCallback, DialogInterface.OnDismissListener {

	private static final String TAG = "DeviceOverviewFragment";

	/**
	 * Request code for ContentBrowseActivity; onActivityResult does not compare it, so every
	 * returning result goes through the same handling.
	 */
	public static final int REQUEST_BROWSE_DEVICE = 1;

	/**
	 * Always true, so updateDeviceList always drops child devices whose parent is present and not
	 * dead.
	 */
	private final boolean activeGrouping = true;

	/**
	 * Reassigned in onCreate to the same singleton.
	 */
	private Discovery _discovery = Discovery.instance();

	/**
	 * The device being opened. The connect callbacks and onConnectionNotAvailable dereference it
	 * without a check; only onConnectFailed tests it for null.
	 */
	private DeviceManager _deviceSelected;
	private TextView _emptyView;
	private DeviceOverviewAdapter _adapterDevices;
	private OnDeviceInteractionListener _listener;
	/**
	 * Backing list shared with the adapter; it is only cleared or refilled inside UI-thread
	 * runnables, so the adapter never sees it change off the UI thread.
	 */
	private List<DeviceManager> _deviceManagers = new ArrayList<DeviceManager>();

	private boolean _mergeDevicesRunning = false;
	/**
	 * True from tryToConnect until a connect outcome. While set, refresh runs skip discovery and
	 * pings, and onDismiss treats a dialog dismissal as a cancel.
	 */
	private boolean _openDeviceRunning = false;
	/**
	 * Set when the browse activity is launched; it blocks a second launch and makes the next
	 * onPause/onResume pair skip disconnectAll and connectAll.
	 */
	private boolean _contentBrowseStarted = false;
	/**
	 * Set on wifi reconnect and consumed by the next refresh run, which restarts discovery instead
	 * of only refreshing it.
	 */
	private boolean _wifichanged = false;
	/**
	 * Marks a user-cancelled open so that onConnectionNotAvailable skips its no-response toast
	 * once.
	 */
	private boolean _progressDialogCanceled = false;

	private AlertDialog.Builder _dialogBuilder;

	private ScheduledExecutorService _scheduledRefresh;
	private ProgressDialog progressDialog;

	/**
	 * Runs on the scheduler thread, not the UI thread.
	 */
	private Runnable _refreshTask = new Runnable() {
		@Override
		public void run() {
			if (!_openDeviceRunning) {
				if (_wifichanged == true) {
					Log.v(TAG, "wifi state changed, restarting discovery...");
					_discovery.restartDiscovery();
					_wifichanged = false;
				} else {
					_discovery.refreshDiscovery();
				}
				// ping the devices
				DeviceContainer.instance().pingAll();
			}
		}
	};

	/**
	 * The first run comes after the given seconds, then 30 s after each run finishes;
	 * refreshDeviceList(2) runs at about 2 s, then every 30 s plus run time.
	 */
	public void startRefreshTask(int seconds) {

		// don't start refresh task in offline mode
		if (!StreamControlWifiManager.instance().isConnected()) {
			return;
		}

		// Each call makes a new executor, so callers stop the previous one first, as
		// refreshDeviceList does.
		_scheduledRefresh = Executors.newSingleThreadScheduledExecutor();
		_scheduledRefresh.scheduleWithFixedDelay(_refreshTask, seconds, 30, TimeUnit.SECONDS);
	}

	/**
	 * shutdownNow also interrupts a run in progress; discovery is stopped as well.
	 */
	public void stopRefreshTask() {
		if (_scheduledRefresh != null)
			_scheduledRefresh.shutdownNow();

		if (_discovery.isRunning()) {
			_discovery.stopDiscovery();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		setHasOptionsMenu(true);
		_discovery = Discovery.instance();
		_adapterDevices = new DeviceOverviewAdapter(getActivity(), R.id.deviceoverview_fragment, _deviceManagers, this);

		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		setListAdapter(_adapterDevices);

		_discovery.startDiscovery();

		// Retained across configuration changes, so the device list, flags and the wifi
		// subscription made in the constructor survive activity recreation.
		setRetainInstance(true);
	}

	@Override
	public void onPause() {
		// Connections stay open while ContentBrowseActivity is shown; otherwise all devices
		// disconnect on pause.
		if (!_contentBrowseStarted) {
			DeviceContainer.instance().disconnectAll();
		}

		stopRefreshTask();
		unregisterReceivers();
		unregisterDeviceEvents();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!_contentBrowseStarted) {
			DeviceContainer.instance().connectAll();
		}
		// Reset here so the skip applies to exactly one pause/resume pair.
		_contentBrowseStarted = false;
		Log.v(TAG, "onResume");
		registerDeviceEvents();
		registerReceivers();
		refreshDeviceList(2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		StreamControlWifiManager.instance().unsubscribeCallback(this);
		dismissProgressDialog();
	}

	/**
	 * Stops device events and receivers first. The clear runs on the UI thread because it empties
	 * the adapter's list.
	 */
	private void clearDeviceList() {
		unregisterReceivers();
		unregisterDeviceEvents();
		if (getActivity() == null)
			return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DeviceContainer.instance().clearAll();
				_deviceManagers.clear();
				_adapterDevices.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// A progress dialog may still be showing when the browse activity returns.
		dismissProgressDialog();

		if (DeviceContainer.instance().getCurrentDevice() != null) {
			DeviceContainer.instance().getCurrentDevice().showSubscribers();
		}

		// A cancelled result leaves the list untouched; any other result rebuilds it.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		} else {
			updateDeviceList();
		}
	}

	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View view = layoutInflater.inflate(R.layout.cit_list_view, viewGroup, false);

		_emptyView = (TextView) view.findViewById(R.id.empty);
		_emptyView.setText(R.string.device_scanning);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		getListView().setEmptyView(_emptyView);
		getListView().setEnabled(true);
		getListView().setHapticFeedbackEnabled(false);
		getListView().setFastScrollEnabled(false);

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Requires _deviceSelected to be set. Marks an open as in progress; the result comes back
	 * through this fragment's connection callbacks.
	 */
	public void tryToConnect() {
		_openDeviceRunning = true;
		_deviceSelected.setConnectionCallback(this);
		_deviceSelected.isAvailableForConnect();
	}

	/**
	 * Subscribes at construction, so wifi callbacks can arrive before onCreate; onDestroy
	 * unsubscribes.
	 */
	public DeviceOverviewFragment() {
		super();
		StreamControlWifiManager.instance().subscribeCallback(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void refreshDeviceList(int seconds) {
		DeviceContainer.instance().setObserver(this);
		stopRefreshTask();
		startRefreshTask(seconds);
	}

	/**
	 * Mutes the devices listed at the call on a new thread and notifies the adapter on the UI
	 * thread once per device.
	 */
	public void muteAllDevices() {
		final List<DeviceManager> devices = new ArrayList<DeviceManager>(_deviceManagers);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < devices.size(); i++) {
					devices.get(i).browser().setMute(true);
					devices.get(i).onMuteChanged(true);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_adapterDevices.notifyDataSetChanged();
						}
					});
				}
			}
		}).start();
	}

	private void showWifiDialog() {
		_dialogBuilder = new StreamAlertDialogBuilder(getActivity());
		_dialogBuilder.setTitle(R.string.title_wifi_error);
		_dialogBuilder
				.setMessage(getResources().getString(R.string.info_wifi_off) + "\n" + getResources().getString(R.string.info_turn_wifi_on));
		_dialogBuilder.setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		_dialogBuilder.setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		_dialogBuilder.show();
	}

	/**
	 * The flag makes repeated success callbacks launch the activity only once until onResume
	 * resets it.
	 */
	private void startContentBrowseActivity(DeviceRowEntry deviceRowEntry) {
		if (!_contentBrowseStarted) {
			_contentBrowseStarted = true;
			Intent intent = new Intent(getActivity().getApplicationContext(), ContentBrowseActivity.class);
			intent.putExtra("title", deviceRowEntry.getName());
			startActivityForResult(intent, REQUEST_BROWSE_DEVICE);
		}
	}

	/**
	 * An already connected device opens at once. Otherwise connectAsync is called and the outcome
	 * arrives later through onConnectSuccess or onConnectFailed.
	 */
	private void connectToDevice() {
		Log.v(TAG, "connectToDevice, connected: " + _deviceSelected.isConnected());
		if (_deviceSelected.isConnected()) {
			_openDeviceRunning = false;
			DeviceContainer.instance().setCurrentDevice(_deviceSelected);
			startContentBrowseActivity(_deviceSelected.getDeviceRowEntry());
		} else {
			_deviceSelected.connectAsync();
		}
	}

	/**
	 * A previous dialog is dismissed first. The new one ignores back presses and outside touches,
	 * so only its Cancel button ends it, which triggers onDismiss.
	 */
	private void showProgressDialog(final String text) {
		dismissProgressDialog();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog = new ProgressDialog(DeviceOverviewFragment.this.getActivity());
				progressDialog.setMessage(text);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnDismissListener(DeviceOverviewFragment.this);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.action_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				progressDialog.show();
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.v(TAG, "ON DISMISS");
		if (_openDeviceRunning && DeviceContainer.instance().getCurrentDevice() != null) {
			Log.v(TAG, "ON reseting connected device");
			DeviceContainer.instance().getCurrentDevice().reset(true);
			_openDeviceRunning = false;
			_progressDialogCanceled = true;
			onConnectionNotAvailable();
		}
	}

	/**
	 * The dismissal is posted to the UI thread so callback threads can call this.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});
		}
	}

	public void onConnectionAvailable() {
		Log.v(TAG, "device is alive");
		connectToDevice();
	}

	/**
	 * A dead device is removed from the container with a dead-device toast and no refresh.
	 * Otherwise a no-response toast appears unless the user just cancelled, and refreshing
	 * restarts with no delay.
	 */
	public void onConnectionNotAvailable() {
		dismissProgressDialog();
		Log.v(TAG, "onConnectionNotAvailable: device is not responding " + _deviceSelected.getDeviceRowEntry().getName());

		if (_deviceSelected.isDead()) {
			Log.v(TAG, "onConnectionNotAvailable: device is dead");
			_progressDialogCanceled = false;
			DeviceContainer.instance().remove(_deviceSelected);
			// Posted to the main looper because this callback can run off the UI thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(DeviceOverviewFragment.this.getActivity().getApplicationContext(),
							DeviceOverviewFragment.this.getResources().getString(R.string.info_device_dead), Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else {
			if (!_progressDialogCanceled) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DeviceOverviewFragment.this.getActivity().getApplicationContext(),
								DeviceOverviewFragment.this.getResources().getString(R.string.info_device_noresponse),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else
				_progressDialogCanceled = false;
			refreshDeviceList(0);
		}
		_openDeviceRunning = false;
	}

	/**
	 * Ignored unless an open is in progress, so a success arriving after a cancel starts no
	 * browsing.
	 */
	public void onConnectSuccess() {
		Log.v(TAG, "onConnectSuccess");
		if (_openDeviceRunning) {
			dismissProgressDialog();
			_openDeviceRunning = false;
			DeviceContainer.instance().setCurrentDevice(_deviceSelected);
			startContentBrowseActivity(_deviceSelected.getDeviceRowEntry());
		}
	}

	/**
	 * Retry calls tryToConnect again on the same _deviceSelected; discovery is started whichever
	 * button is chosen.
	 */
	public void onConnectFailed() {
		Log.v(TAG, "onConnectFailed");
		dismissProgressDialog();
		_openDeviceRunning = false;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The name is appended in parentheses only when a device is selected, e.g. "
				// (Living Room)"; otherwise the message has no suffix.
				String deviceName = "";
				if (_deviceSelected != null) {
					deviceName = " (" + _deviceSelected.getDeviceRowEntry().getName() + ")";
				}

				_dialogBuilder = new StreamAlertDialogBuilder(getActivity());
				_dialogBuilder.setTitle(R.string.title_connection_failed);
				_dialogBuilder
						.setMessage(getResources().getString(R.string.info_connection_failed) + deviceName);
				_dialogBuilder.setPositiveButton(getResources().getString(R.string.action_retry), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tryToConnect();
					}
				});
				_dialogBuilder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				_dialogBuilder.show();
			}
		});
		_discovery.startDiscovery();
	}

	/**
	 * While a merge's UI update is still pending, or while the fragment is detached, further calls
	 * are dropped, not queued. The flag is cleared on the UI thread only after the adapter has been
	 * notified.
	 */
	private void updateDeviceList() {
		final Activity activity = getActivity();
		if (_mergeDevicesRunning || activity == null) {
			Log.v(TAG, "mergeDevicesRunning or detached, exiting");
			return;
		}

		_mergeDevicesRunning = true;

		// Filtering works on this returned list before it is copied into _deviceManagers on the UI
		// thread.
		final List<DeviceManager> sortedDevices = DeviceContainer.instance().toSortedGroupedList();

		if (activeGrouping) {
			Iterator<DeviceManager> i = sortedDevices.iterator();
			while (i.hasNext()) {
				DeviceManager device = i.next();

				// A child is hidden only when its parent exists and is not dead; a child with a
				// null or dead parent stays in the list.
				if (device.hasParent()) {
					if (device.getParent() != null && !device.getParent().isDead()) {
						i.remove();
					}
				}
			}
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_deviceManagers.clear();
				_deviceManagers.addAll(sortedDevices);

				_adapterDevices.notifyDataSetChanged();
				_mergeDevicesRunning = false;
			}
		});
	}

	/**
	 * Covers only devices in the container at the call; devices added later get no callback until
	 * this runs again.
	 */
	public void registerDeviceEvents() {
		List<DeviceManager> devices = DeviceContainer.instance().getAll();

		for (DeviceManager device : devices) {
			device.addManagerUtilsCallback(this);
		}
	}

	public void unregisterDeviceEvents() {
		List<DeviceManager> devices = DeviceContainer.instance().getAll();

		for (DeviceManager device : devices) {
			device.removeManagerUtilsCallback(this);
		}
	}

	/**
	 * Four local broadcast actions, all handled alike: each one only redraws the adapter rows.
	 */
	private final IntentFilter _receiveVolumeStatusChangedFilter = new IntentFilter("volumeStatus_changed");
	private final BroadcastReceiver _receiveVolumeStatusChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			_adapterDevices.notifyDataSetChanged();
		}
	};

	private final IntentFilter _receiveMuteChangedFilter = new IntentFilter("mute_changed");
	private final IntentFilter _receiveStandbyStateChangedFilter = new IntentFilter("standbyState_changed");
	private final BroadcastReceiver _receiveStandbyStateChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			_adapterDevices.notifyDataSetChanged();
		}
	};

	private final IntentFilter _receivePlayStateChangedFilter = new IntentFilter("play_status_changed");
	private final BroadcastReceiver _receivePlayStateChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			_adapterDevices.notifyDataSetChanged();
		}
	};

	private final BroadcastReceiver _receiveMuteChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			_adapterDevices.notifyDataSetChanged();
		}
	};

	@Override
	public void registerReceivers() {
		// Unregistering first leaves one registration per receiver, even though both onResume and
		// onWifiStateChanged call this.
		unregisterReceivers();
		LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receiveVolumeStatusChanged,
				_receiveVolumeStatusChangedFilter);
		LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receiveStandbyStateChanged,
				_receiveStandbyStateChangedFilter);
		LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receivePlayStateChanged,
				_receivePlayStateChangedFilter);
		LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).registerReceiver(_receiveMuteChanged,
				_receiveMuteChangedFilter);
	}

	@Override
	public void unregisterReceivers() {
		LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receiveVolumeStatusChanged);
		LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receiveStandbyStateChanged);
		LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receivePlayStateChanged);
		LocalBroadcastManager.getInstance(StreamControlApp.getAppContext()).unregisterReceiver(_receiveMuteChanged);
	}

	@Override
	public void onDeviceListChanged(boolean newNotBounded) {
		Log.v(TAG, "onDeviceListChanged");
		_listener.onNewDeviceAdded(newNotBounded);
		updateDeviceList();
	}

	@Override
	public void openPlayView(int position) {
		_listener.onPlayWidgetClicked(_deviceManagers.get(position));
	}

	@Override
	public void addButtonClick(int position) {
		_listener.onAddButtonClicked(position);
	}

	public void onClientDisconnected() {
	}

	@Override
	public void onCloseMessage(DeviceManager sender) {
	}

	@Override
	public void onMessage(DeviceManager sender, Message message) {
		Log.v(TAG, "onMessage() Sender: " + sender.getDeviceRowEntry().getName());
		Log.v(TAG, "onMessage() Id: " + message.get_messageId());
		Log.v(TAG, "onMessage() Caption: " + message.get_captionText());
		Log.v(TAG, "onMessage() Message: " + message.get_messageText());

		// Only the "Network Error" message resets the sender; all other messages are just logged.
		if (message.get_messageId().equals("Network Error")) {
			sender.reset(true);
		}
	}

	@Override
	public void onAlert(DeviceManager sender, Alert alert) {
		Log.v(TAG, "onAlert() Sender: " + sender.getDeviceRowEntry().getName());
		Log.v(TAG, "onAlert() Id: " + alert.get_alertId());
		Log.v(TAG, "onAlert() Caption: " + alert.get_captionText());
	}

	@Override
	public void onContextMenu(DeviceManager sender, ContextMenu contextMenu) {
		Log.v(TAG, "onAlert() Sender: " + sender.getDeviceRowEntry().getName());
		Log.v(TAG, "onAlert() Title: " + contextMenu.get_title());
		Log.v(TAG, "onAlert() Depth: " + contextMenu.get_depth());
		Log.v(TAG, "onAlert() numItems: " + contextMenu.get_numItems());
	}

	@Override
	public void onContextMenuViewChanged() {
	}

	/**
	 * Must be called before device-list changes or adapter clicks arrive, since those callbacks
	 * use _listener without a null check.
	 */
	public void setOnDeviceSelectedListener(OnDeviceInteractionListener listener) {
		_listener = listener;
	}

	/**
	 * On connect, flags a discovery restart for the next run, registers again what the disconnect
	 * removed if the fragment is resumed (else onResume does) and starts refreshing after 1 s. On
	 * disconnect, stops refreshing and empties the list.
	 */
	@Override
	public void onWifiStateChanged(boolean connected) {
		if (connected) {
			_wifichanged = true;
			if (isResumed()) {
				registerDeviceEvents();
				registerReceivers();
			}
			refreshDeviceList(1);
		} else {
			stopRefreshTask();
			clearDeviceList();
		}
	}

	public interface OnDeviceInteractionListener {
		/**
		 * Invoked whenever the device list changes
		 */
		void onNewDeviceAdded(boolean newNotBounded);

		/**
		 * Invoked whenever the play widget is clicked
		 */
		void onPlayWidgetClicked(DeviceManager deviceManager);

		/**
		 * Invoked whenever add widget is clicked
		 */
		void onAddButtonClicked(int position);
	}

	@Override
	public void onDisconnectSuccess() {
	}

	@Override
	public void onDisconnectFailed() {
	}

	@Override
	public void onShutdown() {
	}
}
