/*
 * Shows the about screen with the version name, a close button, and three rows that each open an
 * InfoFragment over the whole page in a different mode. Repeated quick taps on the version box
 * toggle the application's test mode. InfoFragment calls back through onClosePressed, which either
 * finishes the activity or removes the fragment.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.StreamControlApp;

import java.util.Calendar;
import java.util.Date;

public class InfoActivity extends FragmentActivity implements InfoFragment.InfoFragmentCloseListener {

    private static final String TAG = "InfoActivity";
    /**
     * Count of consecutive version-box taps, each made within one second of the previous one.
     * mLastVersionClickTime holds the previous tap and is null before the first.
     */
    private int mVersionClickCounter = 0;
    private Date mLastVersionClickTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        TextView textView = findViewById(R.id.versionText);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;

            // The version is cut at its first '-' when that dash is not the first character, so
            // 2.1.0-beta is shown as v 2.1.0. A null or empty name leaves the view's visibility as
            // the layout defines it.
            if (versionName != null && !versionName.isEmpty()) {
                int pos = versionName.indexOf('-');

                if (pos > 0) {
                    versionName = versionName.substring(0, pos);
                }

                textView.setText("v " + versionName);
                textView.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, "App version not found.");
            textView.setVisibility(View.GONE);
        }

        ImageButton imageButton = findViewById(R.id.closeButton);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout relativeLayout= findViewById(R.id.openSource);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_whole_page);

                // A fragment is added only when the container is empty, so repeated taps on any of
                // the three rows never stack copies. The mode goes into the arguments for
                // InfoFragment.onCreate to read.
                if (fragment == null) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable(InfoFragment.EXTRAS_INFO_MODE, InfoFragment.InfoModeEnum.OPEN_SOURCE);

                    fragment = new InfoFragment();
                    fragment.setArguments(arguments);

                    getSupportFragmentManager().beginTransaction().add(R.id.container_whole_page, fragment).commit();
                }
            }
        });

        relativeLayout= findViewById(R.id.licenseAgreement);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_whole_page);

                if (fragment == null) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable(InfoFragment.EXTRAS_INFO_MODE, InfoFragment.InfoModeEnum.LICENSE_AGREEMENT);

                    fragment = new InfoFragment();
                    fragment.setArguments(arguments);

                    getSupportFragmentManager().beginTransaction().add(R.id.container_whole_page, fragment).commit();
                }
            }
        });

        relativeLayout= findViewById(R.id.privacyStatement);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_whole_page);

                if (fragment == null) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable(InfoFragment.EXTRAS_INFO_MODE, InfoFragment.InfoModeEnum.PRIVACY_STATEMENT);

                    fragment = new InfoFragment();
                    fragment.setArguments(arguments);

                    getSupportFragmentManager().beginTransaction().add(R.id.container_whole_page, fragment).commit();
                }
            }
        });

        relativeLayout= findViewById(R.id.versionBox);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap, or any tap 1000 ms or more after the previous one, resets the
                // count to 1. Each quicker tap adds one until the count reaches 10. The 11th tap
                // in a rapid run then toggles test mode.
                if (mLastVersionClickTime != null) {
                    Date current = Calendar.getInstance().getTime();
                    long diffInMillis = current.getTime() - mLastVersionClickTime.getTime();

                    if (diffInMillis < 1000) {
                        if (mVersionClickCounter >= 10) {
                            boolean isTestMode = ((StreamControlApp) getApplication()).isTestMode();

                            // Only when setTestMode reports success is the new mode announced and
                            // the count reset to 1. On failure the count stays at 10 or more, so
                            // the next quick tap tries the toggle again.
                            if (((StreamControlApp) getApplication()).setTestMode(!isTestMode)) {
                                int id = R.string.test_mode;

                                // isTestMode holds the state from before the toggle, so the toast
                                // names the mode just entered.
                                if (isTestMode) {
                                    id = R.string.product_mode;
                                }

                                Toast.makeText(getApplicationContext(), id, Toast.LENGTH_SHORT).show();
                                mVersionClickCounter = 1;
                            }
                        } else {
                            mVersionClickCounter += 1;
                        }

                        // Each quick tap becomes the reference for the next, so the one-second
                        // limit applies between consecutive taps rather than from the first.
                        mLastVersionClickTime = current;
                        return;
                    }
                }

                mLastVersionClickTime = Calendar.getInstance().getTime();
                mVersionClickCounter = 1;
            }
        });
    }

    @Override
    public void onClosePressed(boolean isClose) {
        if (isClose) {
            finish();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_whole_page);

            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }
}
