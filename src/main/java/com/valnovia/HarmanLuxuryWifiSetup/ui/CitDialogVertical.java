/*
 * A dialog with a message, a sub-message and up to three buttons, built from the
 * cit_dialog_vertical layout. Callers set labels, texts and listeners through the setters, then
 * call show(). onCreate runs on the first show and applies the settings once. It reveals each
 * button only when that button has a listener, and each text only when it is non-empty. Unlike
 * CitDialog it has no mode and shows whatever has been set, so setters called after the first show
 * do not reach the views.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valnovia.HarmanLuxuryWifiSetup.R;

public class CitDialogVertical extends Dialog {
    private View.OnClickListener mPositiveButtonListener;
    private View.OnClickListener mNeutralButtonListener;
    private View.OnClickListener mNegativeButtonListener;
    private TextView mMessageTextView;
    private TextView mSubMessageTextView;

    private Button mPositiveButton;
    private Button mNegativeButton;
    private Button mNeutralButton;

    private Context mContext;
    private String mMessage = "";
    private String mSubMessage = "";
    private int mPositiveButtonResource = 0;
    private int mNeutralButtonResource = 0;
    private int mNegativeButtonResource = 0;

    public CitDialogVertical(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, as window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cit_dialog_vertical);

        mPositiveButton = (Button) findViewById(R.id.okButton);
        mNeutralButton = (Button) findViewById(R.id.neutralButton);
        mNegativeButton = (Button) findViewById(R.id.cancelButton);
        mMessageTextView = (TextView) findViewById(R.id.dialogMessage);
        mSubMessageTextView = (TextView) findViewById(R.id.dialogSubMessage);

        // The label is applied whenever a resource id above 0 is set, even if the button then
        // stays hidden for lack of a listener.
        if(mPositiveButtonResource > 0)
        {
            mPositiveButton.setText(mPositiveButtonResource);
        }
        // A button without a listener is not revealed here. For example, setting only positive and
        // negative listeners gives two buttons, and the neutral one is left as the layout defines
        // it.
        if (mPositiveButtonListener != null)
        {
            mPositiveButton.setOnClickListener(mPositiveButtonListener);
            mPositiveButton.setVisibility(View.VISIBLE);
        }

        if(mNeutralButtonResource > 0)
        {
            mNeutralButton.setText(mNeutralButtonResource);
        }
        if (mNeutralButtonListener != null)
        {
            mNeutralButton.setOnClickListener(mNeutralButtonListener);
            mNeutralButton.setVisibility(View.VISIBLE);
        }

        if(mNegativeButtonResource > 0)
        {
            mNegativeButton.setText(mNegativeButtonResource);
        }
        if (mNegativeButtonListener != null)
        {
            mNegativeButton.setOnClickListener(mNegativeButtonListener);
            mNegativeButton.setVisibility(View.VISIBLE);
        }

        // An empty message, which is the default, leaves the message view as the layout defines
        // it.
        if (!mMessage.isEmpty()) {
            mMessageTextView.setText(mMessage);
            mMessageTextView.setVisibility(View.VISIBLE);
        }
        // A null sub-message is accepted and treated the same as an empty one.
        if (mSubMessage != null && !mSubMessage.isEmpty()) {
            mSubMessageTextView.setText(mSubMessage);
            mSubMessageTextView.setVisibility(View.VISIBLE);
        }

        // Swaps the default window background for the transparent colour resource.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    public void setPositiveButtonListener(View.OnClickListener listener)
    {
        mPositiveButtonListener = listener;
    }

    public void setNeutralButtonListener(View.OnClickListener listener)
    {
        mNeutralButtonListener = listener;
    }

    public void setNegativeButtonListener(View.OnClickListener listener)
    {
        mNegativeButtonListener = listener;
    }

    /**
     * Resolved at once through the constructor's context, so the id must exist in its resources or
     * getString throws.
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

    /**
     * A value of 0, the default, keeps the layout's own label for that button.
     */
    public void setPositiveButtonResource(int resId) {
        mPositiveButtonResource = resId;
    }
    public void setNeutralButtonResource(int resId) {
        mNeutralButtonResource = resId;
    }
    public void setNegativeButtonResource(int resId) {
        mNegativeButtonResource = resId;
    }
}
