/*
 * Runs one device Wi-Fi setup session. It reads the setup mode, target SSID and device or
 * access-point details from the launching intent, then builds a BLE or soft-AP Setter and reacts
 * to its callbacks. A connection starts only once the activity is resumed and the setter is
 * prepared, whichever of onResume or onSetterPrepared comes second. After connecting it fetches
 * the Wi-Fi list, looks for the requested SSID, asks for its password and waits for status
 * callbacks. setSetupState redraws the views for each state and records it, and finalizeSetup sets
 * the activity result on every exit path.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.ui.CitDialog;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.ble.SetterBle;
import com.valnovia.HarmanLuxuryWifiSetup.ui.setup.softap.SetterSoftAp;

import java.util.ArrayList;

public class SetupActivity extends Activity implements Setter.DeviceSetterListener
{
	private final static String TAG = SetupActivity.class.getName();

	public static final String EXTRAS_WIFI_SSID = "WIFI_SSID";

	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";

	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	public static final String EXTRAS_SETUP_METHOD = "SETUP_METHOD";

	public static final String EXTRAS_AP = "AP_SCAN_RESULT";

	public static final String EXTRAS_DEVICE_SET = "DEVICE_SET";

	public static final String EXTRAS_GO_HOME = "GO_HOME";

	private String mDeviceName;

	private String mDeviceAddress;

	private String mWifiToConnectToSsid;

	/**
	 * Entry from the last fetched list whose SSID matched mWifiToConnectToSsid. It is null when
	 * nothing matched or the user cancelled the password dialog, and a non-null value makes
	 * waitingUserInput open the password dialog.
	 */
	private WifiDetails mWifiToConnectTo;

	/**
	 * True between onResume and onPause, so a setter that becomes prepared while paused waits for
	 * the next onResume to connect.
	 */
	private boolean mResumed = false;

	private Setter mSetter;

	/**
	 * Last state passed to setSetupState. The refresh button acts only in waitingUserInput, and
	 * settingWifi redraws only when this differs.
	 */
	private SetupStates mSetupState = SetupStates.disconnected;

	/**
	 * Set only when the mode is not BLE; connect() and the connecting state read it.
	 */
	private ScanResult mSoftAp;

	private SetupMode mSetupMode;

	private TextView mEmptyListTextView;

	private TextView mTitleText;

	private RelativeLayout mConnectBox;

	private RelativeLayout mTopBar;

	private RelativeLayout mConnectedBox;

	private ImageView mSpinnerImageView;

	private TextView mDeviceNameText;

	private ImageButton mWifiCheckButton;

	private ImageButton mRefreshButton;

	private ImageButton mCloseButton;

	private ImageButton mBackButton;

	/*
	 * implemented as state machine, to show the user what is currently happening at the Device
	 */
	enum SetupStates
	{
		connecting, connected, fetchWifiList, waitingUserInput, settingWifi, disconnected, finished
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gatt_services_characteristics);

		final Intent intent = getIntent();

		mSetupMode = (SetupMode) intent.getSerializableExtra(EXTRAS_SETUP_METHOD);
		mWifiToConnectToSsid = intent.getStringExtra(EXTRAS_WIFI_SSID);

		// Any other mode, including a missing extra read as null, takes the soft-AP branch.
		if (mSetupMode == SetupMode.BLE)
		{
			mDeviceName = intent.getStringExtra(EXTRAS_DEVICE_NAME);
			mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS);

			mSetter = new SetterBle(this, this);
		}
		else
		{
			mSoftAp = intent.getParcelableExtra(EXTRAS_AP);

			mSetter = new SetterSoftAp(this, this);

		}

		// get all views
		mTitleText = findViewById(R.id.titleText);
		mConnectBox = findViewById(R.id.connectBox);
		mConnectedBox = findViewById(R.id.connectedBox);
		mSpinnerImageView = findViewById(R.id.spinnerWifi);
		mDeviceNameText = findViewById(R.id.deviceNameText);
		mWifiCheckButton = findViewById(R.id.wifiCheckButton);
		mWifiCheckButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				backToHomeScreen(true);
			}
		});
		mTopBar = findViewById(R.id.topBar);
		mRefreshButton = findViewById(R.id.refreshButton);
		mRefreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Refresh only acts after a list result has been shown; in every other state the
				// tap is ignored.
				if (mSetupState == SetupStates.waitingUserInput)
				{
					mEmptyListTextView.setVisibility(View.GONE);
					// The state is set before the fetch, so the waitingUserInput set by
					// onWifiListFetched is what remains afterwards.
					setSetupState(SetupStates.fetchWifiList);
					mSetter.fetchWifiList();
				}
			}
		});

		mBackButton = findViewById(R.id.backButton);
		mBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();

			}
		});
		mEmptyListTextView = findViewById(R.id.emptyWifiList);
		mCloseButton = findViewById(R.id.closeButton);
		mCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Confirmation dialog: Stay only dismisses it, while Exit finishes with RESULT_OK,
				// GO_HOME true and DEVICE_SET false.
				final CitDialog messageDialog = new CitDialog(SetupActivity.this);
				messageDialog.setMode(CitDialog.Mode.MESSAGE);
				messageDialog.setMessage(R.string.exit_setup);
				messageDialog.setPositiveButtonListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						messageDialog.dismiss();
					}
				});
				messageDialog.setPositiveButtonResource(R.string.stay);
				messageDialog.setNegativeButtonListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						backToHomeScreen(false);
					}
				});
				messageDialog.setNegativeButtonResource(R.string.exit);
				messageDialog.setCanceledOnTouchOutside(false);

				messageDialog.show();

			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mResumed = true;

		// Covers a setter that became prepared before this resume; onSetterPrepared covers the
		// opposite order.
		if (mSetter.isPrepared())
		{
			connect();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The connection is closed on every pause, so each later resume with a prepared setter
		// reconnects from the connecting state.
		mSetter.close(false);
		mResumed = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mSetter.close(true);
	}

	@Override
	public void onBackPressed()
	{
		// The result is set before super.onBackPressed finishes the activity: RESULT_OK with
		// GO_HOME false and DEVICE_SET false.
		finalizeSetup(false, false, false);

		super.onBackPressed();
	}

	@Override
	public void onSetterPrepared()
	{
		if (mResumed)
		{
			connect();
		}
	}

	@Override
	public void onDeviceConnected(final boolean connected)
	{
		// The list is requested right after connecting; the connected state itself changes no
		// views.
		if (connected)
		{
			setSetupState(SetupStates.connected);
			mSetter.fetchWifiList();
		}
		else
		{
			setSetupState(SetupStates.disconnected);
		}
	}

	@Override
	public void onWifiListFetched(final boolean success, final ArrayList<WifiDetails> wifiList)
	{
		if (success)
		{
			boolean found = false;
			// There is no break, so if several entries share the SSID the last one wins. An empty
			// list leaves found false.
			for (final WifiDetails wifi : wifiList)
			{
				if (wifi.ssid.equals(mWifiToConnectToSsid))
				{
					found = true;
					mWifiToConnectTo = wifi;
				}
			}

			if (!found)
			{
				mWifiToConnectTo = null;
			}

			// waitingUserInput then either opens the password dialog for the match or shows the
			// empty-list text.
			setSetupState(SetupStates.waitingUserInput);
		}
		else
		{
			// A failed fetch goes through the disconnected state, which cancels and finishes the
			// activity.
			setSetupState(SetupStates.disconnected);
		}
	}

	@Override
	public void onWifiStatusChanged(final Setter.WifiConnectionStatus status)
	{
		switch (status)
		{
			case connecting:
				setSetupState(SetupStates.settingWifi);
				break;
			case connected:
				setSetupState(SetupStates.finished);
				break;
			// These failures return to waitingUserInput, which reopens the password dialog while
			// mWifiToConnectTo is still set.
			case json_error:
			case disconnected:
			case network_not_found:
				Log.e(TAG, "Error occurred while trying to connect to WiFi");
				setSetupState(SetupStates.waitingUserInput);
				break;
			// The state is left unchanged here; the dialog's buttons decide what happens next.
			case password_not_correct:
				showBadPasswordDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * The Wi-Fi check button passes true, and Exit in the close dialog passes false.
	 */
	private void backToHomeScreen(final boolean setFinished)
	{
		finalizeSetup(false, true, setFinished);
		finish();
	}

	private void connect()
	{
		// BLE connects by device address and soft-AP by the scan result; a false return means the
		// attempt could not start.
		boolean connectionTry;
		if (mSetupMode == SetupMode.BLE)
		{
			connectionTry = mSetter.connect(mDeviceAddress);
		}
		else
		{
			connectionTry = mSetter.connect(mSoftAp);
		}

		// A failed start ends the activity as cancelled through the disconnected state.
		if (connectionTry)
		{
			setSetupState(SetupStates.connecting);
		}
		else
		{
			setSetupState(SetupStates.disconnected);
		}
	}

	private void setSetupState(final SetupStates state)
	{
		switch (state)
		{
			case connecting:
				mTitleText.setText(R.string.connectingTo);
				mEmptyListTextView.setVisibility(View.GONE);
				mConnectedBox.setVisibility(View.GONE);
				mRefreshButton.setVisibility(View.GONE);
				((AnimationDrawable) mSpinnerImageView.getBackground()).start();
				if (mSetupMode == SetupMode.SOFTAP)
				{
					mDeviceNameText.setText(mSoftAp.SSID);
				}
				else
				{
					mDeviceNameText.setText(mDeviceName);
				}
				mDeviceNameText.setVisibility(View.VISIBLE);
				mConnectBox.setVisibility(View.VISIBLE);
				mCloseButton.setVisibility(View.VISIBLE);
				break;
			case settingWifi:
				// settingWifi is entered both from the password dialog and from the connecting
				// status callback, so the views are only redrawn on the first entry.
				if (mSetupState != state)
				{
					mTitleText.setText(R.string.connectingToWiFi);
					mRefreshButton.setVisibility(View.GONE);
					((AnimationDrawable) mSpinnerImageView.getBackground()).start();
					mDeviceNameText.setVisibility(View.GONE);
					mConnectedBox.setVisibility(View.GONE);
					mConnectBox.setVisibility(View.VISIBLE);
					mCloseButton.setVisibility(View.VISIBLE);
				}
				break;
			case finished:
				mTitleText.setText(R.string.connected);
				mConnectBox.setVisibility(View.GONE);
				((AnimationDrawable) mSpinnerImageView.getBackground()).stop();
				mTopBar.setVisibility(View.INVISIBLE);
				mConnectedBox.setVisibility(View.VISIBLE);
				break;
			case waitingUserInput:
				mTitleText.setText(R.string.select_wifi);
				mConnectBox.setVisibility(View.GONE);
				mConnectedBox.setVisibility(View.GONE);
				mCloseButton.setVisibility(View.GONE);
				((AnimationDrawable) mSpinnerImageView.getBackground()).stop();
				mRefreshButton.setVisibility(View.VISIBLE);
				// The dialog reopens on every entry to this state while a match is kept, for
				// example after a network_not_found status.
				if (mWifiToConnectTo != null)
				{
					mEmptyListTextView.setVisibility(View.GONE);
					showWifiDialog();
				}
				else
				{
					mEmptyListTextView.setVisibility(View.VISIBLE);
				}
				break;
			// The activity finishes with RESULT_CANCELED, yet mSetupState is still updated below.
			case disconnected:
				finalizeSetup(true, false, false);
				finish();
				break;
			case connected:
			case fetchWifiList:
				break;
			default:
				// Every SetupStates value has its own case, so this branch is only reached if a
				// constant is added without a case.
				finalizeSetup(true, false, false);
				Log.e(TAG, "BUG: Tried to set unkown state! Please implement!");
				break;
		}
		// Recorded after the switch, so the settingWifi check compares against the previous state.
		mSetupState = state;
	}

	private void showWifiDialog()
	{
		final CitDialog wifiDialog = new CitDialog(this);

		wifiDialog.setMode(CitDialog.Mode.WIFI_PASSWORD);
		wifiDialog.setWifiName(mWifiToConnectTo.getSsid());
		wifiDialog.setPositiveButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// The password is sent before the state moves to settingWifi; the later connecting
				// callback then finds the state unchanged and skips a redraw.
				mSetter.setWifi(mWifiToConnectTo, wifiDialog.getPassword().toString());
				wifiDialog.dismiss();
				setSetupState(SetupStates.settingWifi);
			}
		});
		wifiDialog.setPositiveButtonResource(R.string.ok);
		wifiDialog.setNegativeButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Clearing the match first makes the following waitingUserInput show the
				// empty-list text instead of reopening this dialog.
				mWifiToConnectTo = null;
				wifiDialog.dismiss();
				setSetupState(SetupStates.waitingUserInput);
			}
		});
		wifiDialog.setNegativeButtonResource(R.string.cancel);
		wifiDialog.setCanceledOnTouchOutside(false);

		wifiDialog.show();
	}

	private void showBadPasswordDialog()
	{
		final CitDialog tryAgainDialog = new CitDialog(this);
		tryAgainDialog.setMode(CitDialog.Mode.MESSAGE);
		tryAgainDialog.setMessage(R.string.bad_password_title);
		tryAgainDialog.setPositiveButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				tryAgainDialog.dismiss();
				// mWifiToConnectTo is kept, so waitingUserInput reopens the password dialog for
				// the same network.
				setSetupState(SetupStates.waitingUserInput);
			}
		});
		tryAgainDialog.setPositiveButtonResource(R.string.try_Again);
		tryAgainDialog.setNegativeButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Cancel ends the session the same way the back button does.
				onBackPressed();
			}
		});
		tryAgainDialog.setNegativeButtonResource(R.string.cancel);
		tryAgainDialog.setCanceledOnTouchOutside(false);
		tryAgainDialog.show();
	}

	/**
	 * wasCanceled takes precedence and the other flags are then ignored. For example,
	 * backToHomeScreen(true) gives RESULT_OK with GO_HOME true and DEVICE_SET true.
	 */
	private void finalizeSetup(final boolean wasCanceled, final boolean goToHome, final boolean validDeviceSet)
	{
		if (wasCanceled)
		{
			setResult(Activity.RESULT_CANCELED);
		}
		else
		{
			final Intent intent = new Intent();
			intent.putExtra(EXTRAS_GO_HOME, goToHome);
			intent.putExtra(EXTRAS_DEVICE_SET, validDeviceSet);
			setResult(Activity.RESULT_OK, intent);
		}
	}

}
