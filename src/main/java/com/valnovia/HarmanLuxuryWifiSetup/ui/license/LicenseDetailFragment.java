/*
 * Reads the mode once in onCreate from the arguments and falls back to the license agreement when
 * none is given. onCreateView picks the title and text resources from that mode. The back control
 * only forwards the tap to the listener, so leaving the page is up to the host.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.license;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valnovia.HarmanLuxuryWifiSetup.R;

/**
 * Full page with the license agreement or the privacy statement, and a back control.
 */
public class LicenseDetailFragment extends Fragment {

    /**
     * Argument key whose value is a LicenseModeEnum and selects the document shown.
     */
    public static final String EXTRAS_LICENSE_MODE = "LICENSE_MODE";
    public enum LicenseModeEnum { LICENSE_AGREEMENT, PRIVACY_STATEMENT }

    private LicenceDetailListener mListener;
    /**
     * Kept when the arguments are missing or hold no value under the key.
     */
    private LicenseModeEnum mMode = LicenseModeEnum.LICENSE_AGREEMENT;

    public LicenseDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A value of another Serializable type would make the cast throw ClassCastException.
        if (getArguments() != null && getArguments().getSerializable(EXTRAS_LICENSE_MODE) != null) {
            mMode = (LicenseModeEnum) getArguments().getSerializable(EXTRAS_LICENSE_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_license_detail, container, false);

        ret.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the tap does nothing.
                if (mListener != null) {
                    mListener.onBackButtonPressed();
                }
            }
        });

        TextView titleText = ret.findViewById(R.id.titleText);
        TextView textView = ret.findViewById(R.id.licenseText);
        // Every mode except PRIVACY_STATEMENT shows the license, so a new enum value would show
        // the license until it gets its own branch here.
        if (mMode == LicenseModeEnum.PRIVACY_STATEMENT) {
            titleText.setText(R.string.privacy_statement_title);
            textView.setText(R.string.privacy_statement_text);
        } else {
            titleText.setText(R.string.license_agreement_title);
            textView.setText(R.string.license_agreement_text);
        }
        // Lets the TextView scroll its own long text.
        textView.setMovementMethod(new ScrollingMovementMethod());

        return ret;
    }

    /**
     * Set by the host activity each time the fragment attaches.
     */
    public void setListener(LicenceDetailListener listener) {
        mListener = listener;
    }

    public interface LicenceDetailListener {
        void onBackButtonPressed();
    }
}
