/*
 * Shows a consent screen where the user must tick both a license agreement checkbox and a privacy
 * statement checkbox before going on. Tapping either link text adds a LicenseDetailFragment over
 * the whole page, in the matching mode, and puts it on the back stack so that both the system back
 * key and the fragment's own callback pop it. The two checkbox states start from the values stored
 * on the application and are toggled here. updateProceedButton then swaps an enabled proceed
 * button for a disabled one. Proceeding writes both flags back to the application and either opens
 * the device overview with RESULT_OK or finishes with RESULT_CANCELED; rejecting finishes the
 * task's affinity.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.license;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.StreamControlApp;
import com.valnovia.HarmanLuxuryWifiSetup.ui.devicebrowsing.DeviceOverviewActivity;

public class LicenseActivity extends FragmentActivity
        implements LicenseDetailFragment.LicenceDetailListener {

    /**
     * Exactly one of these two buttons is visible at a time; the screen swaps their visibility
     * instead of enabling or disabling a single button.
     */
    private Button mProceedEnabledButton;
    private Button mProceedDisabledButton;
    private Button mRejectEulaButton;
    /**
     * Local copies of the consent flags; the application only receives them when the proceed
     * button is tapped.
     */
    private boolean mPrivacyStatementAccepted;
    private boolean mLicenseAgreementAccepted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        TextView licenseAgreementLink = (TextView) findViewById(R.id.licenseAgreementTextView);
        licenseAgreementLink.setText(Html.fromHtml(getString(R.string.license_agreement)));
        licenseAgreementLink.setOnClickListener(v -> {
            // A detail page is only added when the full-page container is empty, so tapping a link
            // while one is showing does not stack a second copy.
            if (getSupportFragmentManager()
                    .findFragmentById(R.id.container_whole_page)
                    == null) {
                Bundle args = new Bundle();
                // The mode enum is passed as a Serializable under the LICENSE_MODE key.
                args.putSerializable("LICENSE_MODE",
                        LicenseDetailFragment.LicenseModeEnum.LICENSE_AGREEMENT);

                Fragment fragment = new LicenseDetailFragment();
                fragment.setArguments(args);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_whole_page, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        TextView privacyStatementLink = (TextView) findViewById(R.id.privacyStatementTextView);
        privacyStatementLink.setText(Html.fromHtml(getString(R.string.privacy_statement)));
        privacyStatementLink.setOnClickListener(v -> {
            if (getSupportFragmentManager().findFragmentById(R.id.container_whole_page) == null) {
                Bundle args = new Bundle();
                args.putSerializable("LICENSE_MODE",
                        LicenseDetailFragment.LicenseModeEnum.PRIVACY_STATEMENT);

                Fragment fragment = new LicenseDetailFragment();
                fragment.setArguments(args);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_whole_page, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // The checkbox image is set from the stored flag before any click, so a returning user
        // sees their earlier choice.
        mLicenseAgreementAccepted = ((StreamControlApp)getApplication()).isLicenseAgreementAccepted();
        final ImageButton licenseAgreementCheckbox = (ImageButton) findViewById(R.id.licenseAgreementCheckbox);

        if(mLicenseAgreementAccepted) {
            licenseAgreementCheckbox.setImageResource(R.drawable.cit_checkbox_checked);
        } else {
            licenseAgreementCheckbox.setImageResource(R.drawable.cit_checkbox_empty);
        }

        licenseAgreementCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, redraws the icon and re-evaluates the proceed buttons.
                // For example, with privacy already ticked, ticking this box shows the enabled
                // button.
                mLicenseAgreementAccepted = !mLicenseAgreementAccepted;
                if(mLicenseAgreementAccepted) {
                    licenseAgreementCheckbox.setImageResource(R.drawable.cit_checkbox_checked);
                } else {
                    licenseAgreementCheckbox.setImageResource(R.drawable.cit_checkbox_empty);
                }
                updateProceedButton();
            }
        });

        mPrivacyStatementAccepted = ((StreamControlApp)getApplication()).isPrivacyStatementAccepted();
        final ImageButton privacyStatementCheckbox = (ImageButton) findViewById(R.id.privacyStatementCheckbox);

        if(mPrivacyStatementAccepted) {
            privacyStatementCheckbox.setImageResource(R.drawable.cit_checkbox_checked);
        } else {
            privacyStatementCheckbox.setImageResource(R.drawable.cit_checkbox_empty);
        }

        privacyStatementCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrivacyStatementAccepted = !mPrivacyStatementAccepted;
                if(mPrivacyStatementAccepted) {
                    privacyStatementCheckbox.setImageResource(R.drawable.cit_checkbox_checked);
                } else {
                    privacyStatementCheckbox.setImageResource(R.drawable.cit_checkbox_empty);
                }
                updateProceedButton();
            }
        });


        // The click handler uses mProceedDisabledButton, which is only assigned further down; this
        // works because a click cannot arrive before onCreate returns.
        mProceedEnabledButton = (Button) findViewById(R.id.getStartedOn);
        mProceedEnabledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean privacyStatementAcceptedSuccessfully;
                boolean licenseAgreementAcceptedSuccessfully;

                // Both setters run before either result is checked, so both flags are always
                // written back even when the first write reports failure.
                privacyStatementAcceptedSuccessfully =
                        ((StreamControlApp)getApplication()).setPrivacyStatementAccepted(mPrivacyStatementAccepted);
                licenseAgreementAcceptedSuccessfully =
                        ((StreamControlApp)getApplication()).setLicenseAgreementAccepted(mLicenseAgreementAccepted);

                // The disabled button is shown and the tapped one hidden at once, so further taps
                // cannot run this handler again while the activity finishes.
                mProceedDisabledButton.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);

                // Proceeding counts as accepted only if both setters return true. If privacy
                // returns true and license returns false, the result is RESULT_CANCELED and no
                // overview is opened.
                boolean licenseAgreementAccepted =
                        privacyStatementAcceptedSuccessfully & licenseAgreementAcceptedSuccessfully;

                if(licenseAgreementAccepted) {
                    setResult(RESULT_OK);

                    Intent i = new Intent(getApplicationContext(), DeviceOverviewActivity.class);
                    startActivity(i);
                } else {
                    setResult(RESULT_CANCELED);
                }

                // The screen closes in both branches. On failure the caller learns it only through
                // the cancelled result.
                finish();
            }
        });
        mProceedDisabledButton = (Button) findViewById(R.id.getStartedOff);
        mRejectEulaButton = (Button) findViewById(R.id.rejectEula);
        mRejectEulaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting finishes this activity and those below it in the task that share its
                // affinity, instead of just returning to the caller.
                finishAffinity();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is the first call after onCreate, so the starting button visibility comes from the
        // stored flags. It also runs again whenever the screen returns to the foreground.
        updateProceedButton();
    }

    private void updateProceedButton() {

        // The non-short-circuit & gives the same result as && here, because both operands are
        // plain fields.
        if(mLicenseAgreementAccepted & mPrivacyStatementAccepted) {
            mProceedEnabledButton.setVisibility(View.VISIBLE);
            mProceedDisabledButton.setVisibility(View.GONE);
        } else {
            mProceedEnabledButton.setVisibility(View.GONE);
            mProceedDisabledButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Without a detail fragment on the back stack, leave the activity as cancelled
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // With a detail page showing, back removes that page and leaves the consent screen and
            // its unsaved ticks in place.
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Every attached detail fragment gets this activity as its listener, including fragments
        // the fragment manager recreates after a configuration change, so their back callback
        // still arrives here.
        if (fragment instanceof LicenseDetailFragment) {
            LicenseDetailFragment licenceDetailFragment = (LicenseDetailFragment) fragment;
            licenceDetailFragment.setListener(this);
        }
    }

    @Override
    public void onBackButtonPressed() {
        // The count check makes a stray callback harmless when no detail page is on the back
        // stack.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

}
