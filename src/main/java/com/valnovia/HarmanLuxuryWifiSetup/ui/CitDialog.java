/*
 * A configurable dialog whose content depends on a Mode: a Wi-Fi name with a password entry, a
 * message with an optional cancel button, or a notice with a message and an image. Callers store
 * texts, resource ids and click listeners through the setters, then call show(). onCreate runs on
 * the first show and reads those fields once to fill and reveal views from the cit_dialog layout,
 * so setters called after that do not change what is shown. getPassword reads the entry field that
 * onCreate looked up.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.R;

public class CitDialog extends Dialog {
    public enum Mode {
        WIFI_PASSWORD,
        MESSAGE,
        NOTICE,
        NONE
    };

    /**
     * NONE by default, so setMode must be called before show() or the dialog stays hidden.
     */
    private Mode mMode = Mode.NONE;
    private View.OnClickListener mPositiveButtonListener;
    private View.OnClickListener mNegativeButtonListener;
    private TextView mMessageTextView;
    private TextView mSubMessageTextView;

    private String mWifiName;
    private TextView mWifiNameTextView;
    private EditText mPasswordEditText;
    private TableLayout mPasswordBox;
    private Button mPositiveButton;
    private Button mNegativeButton;

    private ImageView mImageView;
    private Context mContext;
    private String mMessage = "";
    private String mSubMessage = "";
    private int mPositiveButtonResource = 0;
    private int mNegativeButtonResource = 0;
    private int mImageViewResource = 0;

    public CitDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers onCreate running without a mode. Execution continues after dismiss, so the layout
        // below is still built.
        if(mMode == Mode.NONE)
            dismiss();
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cit_dialog);

        mWifiNameTextView = (TextView) findViewById(R.id.wifiNameTextView);
        mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
        mPositiveButton = (Button) findViewById(R.id.okButton);
        mNegativeButton = (Button) findViewById(R.id.cancelButton);
        mMessageTextView = (TextView) findViewById(R.id.dialogMessage);
        mSubMessageTextView = (TextView) findViewById(R.id.dialogSubMessage);

        mPasswordBox = (TableLayout) findViewById(R.id.passwordBox);
        mImageView = (ImageView) findViewById(R.id.imageView);

        if(mPositiveButtonListener != null)
        {
            mPositiveButton.setOnClickListener(mPositiveButtonListener);
        }
        // 0 means no label resource was set, so the layout's own text stays.
        if(mPositiveButtonResource > 0)
        {
            mPositiveButton.setText(mPositiveButtonResource);
        }
        // Shown in every mode. If no listener was set, this class gives it no click handler.
        mPositiveButton.setVisibility(View.VISIBLE);

        // NOTICE never configures or reveals the negative button; it only adds any message,
        // sub-message and image to the positive button.
        if (mMode == Mode.NOTICE) {
            if (!mMessage.isEmpty()) {
                mMessageTextView.setText(mMessage);
                mMessageTextView.setVisibility(View.VISIBLE);
            }
            // The sub-message is null-checked, so setSubMessage(null) simply leaves it unrevealed.
            if (mSubMessage != null && !mSubMessage.isEmpty()) {
                mSubMessageTextView.setText(mSubMessage);
                mSubMessageTextView.setVisibility(View.VISIBLE);
            }
            // 0 means no image was set.
            if (mImageViewResource > 0) {
                mImageView.setImageResource(mImageViewResource);
                mImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // The negative button is revealed only when it has a listener. Its label resource is
            // applied only then, so a resource set without a listener has no effect.
            if (mNegativeButtonListener != null) {
                mNegativeButton.setOnClickListener(mNegativeButtonListener);
                if (mNegativeButtonResource > 0) {
                    mNegativeButton.setText(mNegativeButtonResource);
                }
                mNegativeButton.setVisibility(View.VISIBLE);
            }

            // Password mode shows the Wi-Fi name and the password box; any message that was set is
            // not used here.
            if (mMode == Mode.WIFI_PASSWORD) {
                mWifiNameTextView.setText(mWifiName);
                mWifiNameTextView.setSelected(true);

                mPasswordBox.setVisibility(View.VISIBLE);
            } else {
                if (!mMessage.isEmpty()) {
                    mMessageTextView.setText(mMessage);
                    mMessageTextView.setVisibility(View.VISIBLE);
                }
                if (mSubMessage != null && !mSubMessage.isEmpty()) {
                    mSubMessageTextView.setText(mSubMessage);
                    mSubMessageTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Replaces the default window background with the transparent colour resource.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * A dialog without a mode has nothing to show, and dismiss() in onCreate comes before it is
     * showing, so it is not shown at all.
     */
    @Override
    public void show() {
        if (mMode != Mode.NONE) {
            super.show();
        }
    }

    public void setPositiveButtonListener(View.OnClickListener listener)
    {
        mPositiveButtonListener = listener;
    }

    public void setNegativeButtonListener(View.OnClickListener listener)
    {
        mNegativeButtonListener = listener;
    }

    public void setWifiName(String name)
    {
        mWifiName = name;
    }

    /**
     * Only valid once the dialog has been shown, because the field is found in onCreate; before
     * that the field is null.
     */
    public CharSequence getPassword()
    {
        return mPasswordEditText.getText();
    }

    /**
     * Must be set before the first show(), since both show() and onCreate read it.
     */
    public void setMode(Mode mode)
    {
        mMode = mode;
    }

    /**
     * Resolves the string at once through the context given to the constructor.
     */
    public void setMessage(int textId) {
        mMessage = mContext.getResources().getString(textId);
    }

    public void setMessage(String text) {
        mMessage = text;
    }

    public void setSubMessage(int textId) {
        mSubMessage = mContext.getResources().getString(textId);
    }

    public void setSubMessage(String text) {
        mSubMessage = text;
    }

    public void setPositiveButtonResource(int resId) {
        mPositiveButtonResource = resId;
    }

    public void setNegativeButtonResource(int resId) {
        mNegativeButtonResource = resId;
    }

    public void setImageResource(int resId) {
        mImageViewResource = resId;
    }
}
