/*
 * Hosts the device list screen and shows full-page overlays on it: a play widget, a Wi-Fi prompt
 * and a binding reminder, all sharing the container_whole_page slot, so code checks whether that
 * slot is empty before adding one. onCreate builds the screen only when the app reports both
 * license and privacy acceptance; otherwise it starts LicenseActivity and finishes. Fragments call
 * back through listeners wired in onAttachFragment. onResume either covers the page with a
 * WifiFragment or, with Wi-Fi on, runs an update check that fetches JSON and may show a notice.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.StreamControlApp;
import com.valnovia.HarmanLuxuryWifiSetup.discovery.Discovery;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.ui.CitDialog;
import com.valnovia.HarmanLuxuryWifiSetup.ui.about.AboutActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.about.AboutMode;
import com.valnovia.HarmanLuxuryWifiSetup.ui.info.InfoActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.license.LicenseActivity;
import com.valnovia.HarmanLuxuryWifiSetup.ui.player.AbstractPlayViewFragment;
import com.valnovia.HarmanLuxuryWifiSetup.ui.player.PlayViewWidgetCitFragment;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.RequestServicesActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each fragment callback is implemented here, so the fragments call into this activity rather than
 * into each other.
 */
public class DeviceOverviewActivity extends FragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		AbstractPlayViewFragment.Callbacks,
		DeviceOverviewFragment.OnDeviceInteractionListener,
		PlayViewWidgetCitFragment.OnHidePlayWidgetListener,
		WifiFragment.WifiEnableListener,
		XiaoweiReminderFragment.XiaoweiReminderListener {

	/**
	 * Request code checked in onActivityResult; a cancelled result for it finishes the activity.
	 */
	private static final int REQUEST_ACCEPT_LICENSE = 1;
	/**
	 * Request code for the setup flow; its result carries a DEVICE_SET boolean extra that arms the
	 * binding dialog.
	 */
	private static final int REQUEST_SERVICES = 2;
	
	/**
	 * Play status of the device in the play widget, set in onPlayWidgetClicked and cleared with
	 * the device in onHidePlayWidget.
	 */
	private Bundle _playStatusBundle;
	private WifiManager _wifiManager;
	private DeviceManager _currentDeviceManager;
	private ImageButton _infoButton;
	/**
	 * Installed version code, or -1 if the lookup fails; checkUpdate compares it with the server's
	 * versionCode.
	 */
	private int _appVersionCode;
	/**
	 * Set when setup reports a configured device; together with _newNotBoundedDevice it gates
	 * showXiaoweiBindDialog, and both are reset once the dialog is scheduled.
	 */
	private boolean _deviceSetUpDone = false;
	private boolean _newNotBoundedDevice = false;
	/**
	 * Created on first use and then reused, so a trigger while it is already showing changes
	 * nothing.
	 */
	CitDialog _xiaoweiDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without both acceptances nothing below is initialised, and this instance finishes right
		// after starting the license screen.
		if (((StreamControlApp) getApplication()).isLicenseAgreementAccepted() &&
				((StreamControlApp) getApplication()).isPrivacyStatementAccepted())
		{
			setTheme(R.style.Theme_SUE);
			// The list fragment and the swipe layout looked up below come from this layout.
			setContentView(R.layout.activity_device_overview);

            // attach to list view scroll listener to enable the refresh
            // swipe gesture to the list only if the top of the list is reached
            // else the gesture is used to scroll the list itself
            DeviceOverviewFragment deviceListFragment = (DeviceOverviewFragment)getSupportFragmentManager().
                    findFragmentById(R.id.deviceoverview_fragment);

            final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

            deviceListFragment.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                // Last value passed to setEnabled, so the layout is toggled only when the decision
                // changes.
                private boolean scrollEnabled;
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // A missing or empty list counts as top position 0, so refresh stays possible
                    // with no devices shown.
                    int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ?
                            0 : view.getChildAt(0).getTop();

                    boolean topOfFirstRowVisible = topRowVerticalPosition >= 0;
                    // For example, first item 0 with its top at -12 px is partly scrolled out, so
                    // enable is false and the gesture scrolls the list; at top 0 it becomes true.
                    final boolean enable = firstVisibleItem == 0 && topOfFirstRowVisible;
                    if (swipeRefreshLayout != null && scrollEnabled != enable) {
                        swipeRefreshLayout.setEnabled(enable);
                        scrollEnabled = enable;
                    }
                }
            });

            // set up swipe-down-to-refresh
			swipeRefreshLayout.setColorSchemeResources(R.color.cit_blue);
			// The gesture is handled by onRefresh on this activity.
			swipeRefreshLayout.setOnRefreshListener(this);
			
			_infoButton = (ImageButton) findViewById(R.id.infoButton);
			// Opening the info screen records that it was seen; onResume then drops the blue
			// highlight from this button.
			_infoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent infoIntent = new Intent(getApplicationContext(), InfoActivity.class);
					startActivityForResult(infoIntent, 3);
					((StreamControlApp) getApplication()).setInfoActivityOpened(true);
				}
			});
			
			// onResume reads the enabled state from this manager on every resume.
			_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			_appVersionCode = getVersionCode();
		} else {
			Intent intentStartNewActivity = new Intent(getApplicationContext(), LicenseActivity.class);
			startActivity(intentStartNewActivity);
			finish();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Each known fragment type gets its own listener setter; any other fragment is left
		// unwired.
		if (fragment instanceof DeviceOverviewFragment) {
			((DeviceOverviewFragment) fragment).setOnDeviceSelectedListener(this);
		} else if (fragment instanceof PlayViewWidgetCitFragment) {
			((PlayViewWidgetCitFragment) fragment).setOnHidePlayWidgetListener(this);
		} else if (fragment instanceof WifiFragment) {
			((WifiFragment) fragment).setWifiEnableListener(this);
		} else if (fragment instanceof XiaoweiReminderFragment) {
			((XiaoweiReminderFragment) fragment).setXiaoweiReminderListener(this);
		}
	}
	
    @Override
    public void onPlayWidgetClicked(DeviceManager deviceManager) {
		// If a fragment already fills the page, the device and bundle below are still replaced,
		// but no new widget is added.
		PlayViewWidgetCitFragment playWidgetFragment = (PlayViewWidgetCitFragment) getSupportFragmentManager()
				.findFragmentById(R.id.container_whole_page);
		_currentDeviceManager = deviceManager;
		// Kept so that onPlayViewCreated can hand it to the widget once the widget's view exists.
		_playStatusBundle = _currentDeviceManager.getLastPlayStatusBundle();
		
		if (playWidgetFragment == null) {
			playWidgetFragment = new PlayViewWidgetCitFragment();
			playWidgetFragment.setDevice(_currentDeviceManager);
			// The device is published through DeviceContainer before the widget is added.
			DeviceContainer.instance().setCurrentDevice(_currentDeviceManager);
			
			getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
				.add(R.id.container_whole_page, playWidgetFragment)
				.commit();
		}
    }
    
    @Override
	public Bundle onPlayViewCreated() {
		// The bundle is null until a widget is opened. The volume values are written into it from
		// the device manager each time a view is created, so they match the device at that moment.
		if (_playStatusBundle != null) {
			_playStatusBundle.putInt("currentVolume", _currentDeviceManager.getCurrentVolume());
			_playStatusBundle.putInt("maxVolume", _currentDeviceManager.getMaxVolume());
			_playStatusBundle.putInt("minVolume", _currentDeviceManager.getMinVolume());
			_playStatusBundle.putInt("volumeStep", _currentDeviceManager.getVolumeStep());
		}
		return _playStatusBundle;
	}    
    
	@Override
	public void onHidePlayWidget() {
		PlayViewWidgetCitFragment playWidgetFragment = (PlayViewWidgetCitFragment) getSupportFragmentManager()
				.findFragmentById(R.id.container_whole_page);
		
		if (playWidgetFragment != null) {
			getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
				.remove(playWidgetFragment)
				.commit();
			// Cleared only when a fragment was actually removed, so a call with an empty slot
			// keeps the current device.
			_currentDeviceManager = null;
			_playStatusBundle = null;
		}
	}
    
	@Override
	public void onNewDeviceAdded(boolean newNotBounded) {
		// A false value never clears a pending flag; only onAddButtonClicked and the dialog method
		// reset it.
		if (newNotBounded) {
			_newNotBoundedDevice = true;
		}
		// Called even for false, so it shows the dialog only if both flags are already set.
		showXiaoweiBindDialog();
	}
	
	@Override
	public void onAddButtonClicked(int devNumbers) {
		Intent startSetupIntent = new Intent(getApplicationContext(), RequestServicesActivity.class);

		startActivityForResult(startSetupIntent, REQUEST_SERVICES);
		// Starting a new setup discards any unbound-device notice from before it.
		_newNotBoundedDevice = false;
	}
	
	private void showXiaoweiBindDialog() {
		// Both events must arrive, in either order. Setup returns DEVICE_SET true and the list
		// then reports an unbound device, or the reverse, and only the second call passes. The
		// flags are reset before posting, so each pair shows the dialog at most once.
		if (_newNotBoundedDevice && _deviceSetUpDone) {
			_deviceSetUpDone = false;
			_newNotBoundedDevice = false;
			// runOnUiThread builds the dialog on the UI thread whichever thread calls this method.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (_xiaoweiDialog == null) {
						_xiaoweiDialog = new CitDialog(DeviceOverviewActivity.this);
					}
					if (!_xiaoweiDialog.isShowing()) {
						_xiaoweiDialog.setMode(CitDialog.Mode.MESSAGE);
						_xiaoweiDialog.setMessage(R.string.xiaowei_available);
						_xiaoweiDialog.setSubMessage(R.string.xiaowei_available_submessage);
						_xiaoweiDialog.setPositiveButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(),
										AboutActivity.class);
								// Opens the About screen in the unbound mode.
								intent.putExtra("ABOUT_MODE", AboutMode.XIAOWEI_UNBINDED);
								startActivity(intent);
								_xiaoweiDialog.dismiss();
							}
						});
						_xiaoweiDialog.setPositiveButtonResource(R.string.set_up_now);
						_xiaoweiDialog.setNegativeButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								_xiaoweiDialog.dismiss();
								Fragment	pageFragment = getSupportFragmentManager()
										.findFragmentById(R.id.container_whole_page);
								// only show the reminder if no other fragment covers the page
								if (pageFragment == null) {
									XiaoweiReminderFragment xiaoweiReminderFragment = new XiaoweiReminderFragment();
									getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in,
											R.anim.fade_out).add(R.id.container_whole_page, xiaoweiReminderFragment).commit();
								}
							}
						});
						_xiaoweiDialog.setNegativeButtonResource(R.string.do_it_later);
						_xiaoweiDialog.show();
					}
				}
			});
		}
	}
	
	@Override
	public void onXiaoweiReminderAccepted() {
		// Removes whatever fragment fills the page, which here is the reminder.
		Fragment xiaoweiReminderFragment = getSupportFragmentManager()
				.findFragmentById(R.id.container_whole_page);
		
		if (xiaoweiReminderFragment != null) {
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in,
					R.anim.fade_out).remove(xiaoweiReminderFragment).commit();
		}
	}
	
	@Override
	public void onWifiEnabled() {
		// The Wi-Fi fragment fills the page while Wi-Fi is off, so once Wi-Fi is enabled whatever
		// is there is removed.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_whole_page);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		} else { // nothing covers the page: check once for an app update
			// The flag is kept by the application object, so it outlasts this activity;
			// checkUpdate sets it only after a usable response.
			if (!((StreamControlApp) getApplication()).getUpdateChecked()) {
				checkUpdate();
			}
		}
	}
    
	@Override
	public void onPause() {
		super.onPause();
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so turning Wi-Fi off elsewhere and coming back brings the
        // prompt back.
        if (!_wifiManager.isWifiEnabled()) {
			Fragment pageFragment = getSupportFragmentManager().findFragmentById(R.id.container_whole_page);
			// add the wifi fragment, or replace whatever fragment covers the page
			if (pageFragment == null) {
				WifiFragment wifiFragment = new WifiFragment();
				getSupportFragmentManager().beginTransaction().
						add(R.id.container_whole_page, wifiFragment)
					.commit();
			} else {	//Always reinitialize WifiFragments
				// Replacing with a back-stack entry means the covered fragment returns if that
				// entry is popped.
				WifiFragment wifiFragment = new WifiFragment();
				getSupportFragmentManager()
			 		.beginTransaction()
			 		.replace(R.id.container_whole_page, wifiFragment)
			 		.addToBackStack(null)
			 		.commit();
			}
		} else { // wifi is on: check once for an app update
			if (!((StreamControlApp) getApplication()).getUpdateChecked()) {
				checkUpdate();
			}
		}
        
    	// An empty background means the info screen has been opened at least once.
    	if (((StreamControlApp) getApplication()).wasInfoActivityOpened()) {
    		_infoButton.setBackgroundResource(0);
    	} else {
    		_infoButton.setBackgroundResource(R.drawable.cit_circle_gradient_blue);
    	}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ACCEPT_LICENSE) {
			if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		} else if (requestCode == REQUEST_SERVICES){
			boolean deviceSet = false;
			// A missing result intent counts as no device set.
			if (data != null) {
				deviceSet = data.getBooleanExtra("DEVICE_SET", false);
			}
			if (deviceSet) {
				_deviceSetUpDone = true;
				showXiaoweiBindDialog();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly instead of using the default back handling, so page overlays on the
		// back stack are not popped first.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery is stopped only on the branch where onCreate built the screen.
		if (((StreamControlApp) getApplication()).isLicenseAgreementAccepted() &&
				((StreamControlApp) getApplication()).isPrivacyStatementAccepted()) {
			Discovery.instance().stopDiscovery();
		}
	}

	@Override
	public void onRefresh() {
		final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
	    DeviceOverviewFragment deviceListFragment =
	    		(DeviceOverviewFragment)getSupportFragmentManager().
	    				findFragmentById(R.id.deviceoverview_fragment);
	    // Refresh is requested on the list fragment; the indicator below is not tied to when it
	    // completes.
	    deviceListFragment.refreshDeviceList(0);

	    // hide the refresh indicator after two seconds
	    swipeLayout.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            swipeLayout.setRefreshing(false);
	        }
	    }, 2000L);
	}
	
	@Override
	public void browsePlayqueue() {
		// Nothing to do here
	}
	
	private int getVersionCode() {
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Code for versions below Android 9
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				return pInfo.versionCode;
			}
			// Code for Android 9 and above
			else {
				// From Android 9 on, the long version code is narrowed to int to match the field.
				return (int)pInfo.getLongVersionCode();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// With -1, any positive server code counts as newer.
			return -1;
		}
	}
	
	private void checkUpdate() {
		// process treats null or empty content as no data, leaving both defaults in place.
		new JsonFetcher(new JsonFetcher.Consumer() {
			@Override
			public void process(String jsonContent) {
				// With these defaults, an empty, malformed or incomplete response shows no notice.
				int versionCode = 0;
				String baiduUrl = "";
				if (jsonContent != null && !jsonContent.isEmpty()) {
					try {
						JSONObject jsonObject = new JSONObject(jsonContent);
			            // The expected shape is app → android → versionCode plus a URL string; a
			            // missing level simply leaves the defaults.
			            if (jsonObject.has("app")){
			            	jsonObject = jsonObject.getJSONObject("app");
				            if (jsonObject.has("android")){
				            	jsonObject = jsonObject.getJSONObject("android");
				            	if (jsonObject.has("versionCode")){
				            		versionCode = jsonObject.getInt("versionCode");
				            	}
				            	if (jsonObject.has("baiduUrl")){
				            		baiduUrl = jsonObject.getString("baiduUrl");
				            	}
				            }
			            }
					} catch (JSONException e) {
						// A parse error keeps whatever values were read before it.
						e.printStackTrace();
					}
				}
				
				// The check is marked done only for a response with a positive code and a URL, so
				// a failed fetch runs again on the next resume or Wi-Fi enable.
				if (versionCode > 0 && !baiduUrl.isEmpty()){
					((StreamControlApp) getApplication()).setUpdateChecked(true);
				}
				
				// For example, server code 57 against installed 55 shows the notice, while 55 or
				// lower shows nothing.
				if (versionCode > _appVersionCode && !baiduUrl.isEmpty()) {
					final CitDialog noticeDialog = new CitDialog(DeviceOverviewActivity.this);
					noticeDialog.setMode(CitDialog.Mode.MESSAGE);
					noticeDialog.setMessage(R.string.updater_text);
					noticeDialog.setPositiveButtonResource(R.string.ok);
					// Copied into a final local because the variable is reassigned above and the
					// listener must capture it.
					final String baiduAppUrl = baiduUrl;
					noticeDialog.setPositiveButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(baiduAppUrl));
					        startActivity(i);
						}
					});
					
					// Only test mode gets a cancel button and a cancelable dialog. Otherwise the
					// only button opens the URL, and its listener does not dismiss the notice.
					boolean isTestMode = ((StreamControlApp) getApplication()).isTestMode();
					if (isTestMode) {
						noticeDialog.setNegativeButtonResource(R.string.cancel);
						noticeDialog.setNegativeButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								noticeDialog.dismiss();
							}
						});
					}
					noticeDialog.setCancelable(isTestMode);
					noticeDialog.show();
				}
			}
		},  ((StreamControlApp) getApplication()).getUpdateLink());
	}
}
