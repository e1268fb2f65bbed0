/*
 * Displays one of three text pages (open source, license agreement or privacy statement), chosen
 * by the mode in its arguments. All three use the same layout. Its close and back buttons report
 * to the host activity, which must implement InfoFragmentCloseListener.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.info;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valnovia.HarmanLuxuryWifiSetup.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class InfoFragment extends Fragment {

    /**
     * Argument key under which the host stores an InfoModeEnum value as a Serializable.
     */
    public static final String EXTRAS_INFO_MODE = "INFO_MODE";
    public enum InfoModeEnum { OPEN_SOURCE, LICENSE_AGREEMENT, PRIVACY_STATEMENT, };

    private InfoFragmentCloseListener mListener;
    /**
     * Stays OPEN_SOURCE when no arguments are set. If arguments exist but lack the key, Bundle.get
     * yields null, and onCreateView then falls through to the privacy statement branch.
     */
    private InfoModeEnum mMode = InfoModeEnum.OPEN_SOURCE;

    public InfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mMode = (InfoModeEnum) getArguments().get(EXTRAS_INFO_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_open_source, container, false);
        ImageButton closeButton = ret.findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        });

        ImageButton backButton = ret.findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });

        TextView tileText = ret.findViewById(R.id.tileText);
        TextView textView = ret.findViewById(R.id.openSourceText);
        TextView mailView = ret.findViewById(R.id.openSourceMail);

        // Only the open-source page turns web addresses and the mail line into tappable links. The
        // other two pages hide the mail line and let the text scroll inside its own view.
        if (mMode == InfoModeEnum.OPEN_SOURCE) {
            tileText.setText(R.string.open_source_title);
            textView.setText(R.string.open_source_text);
            Linkify.addLinks(textView, Linkify.WEB_URLS);
            mailView.setText(R.string.open_source_mail);
            Linkify.addLinks(mailView, Linkify.EMAIL_ADDRESSES);
        } else if (mMode == InfoModeEnum.LICENSE_AGREEMENT) {
            tileText.setText(R.string.license_agreement_title);
            textView.setText(R.string.license_agreement_text);
            textView.setMovementMethod(new ScrollingMovementMethod());
            mailView.setVisibility(View.GONE);
        } else {
            tileText.setText(R.string.privacy_statement_title);
            textView.setText(R.string.privacy_statement_text);
            textView.setMovementMethod(new ScrollingMovementMethod());
            mailView.setVisibility(View.GONE);
        }

        return ret;
    }

    /**
     * Does nothing once detached, since onDetach clears mListener. true asks the host to finish,
     * and false asks it to remove this fragment.
     */
    private void close(boolean isClose) {
        if (mListener != null) {
            mListener.onClosePressed(isClose);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time when the host cannot receive close events, rather than later on a
        // button tap.
        if (context instanceof InfoFragmentCloseListener) {
            mListener = (InfoFragmentCloseListener) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that close() no longer calls into an activity this fragment has left.
        mListener = null;
    }

    public interface InfoFragmentCloseListener {
        void onClosePressed(boolean isClose);
    }
}
