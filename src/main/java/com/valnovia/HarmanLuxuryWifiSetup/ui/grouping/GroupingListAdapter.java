/*
 * Feeds a RecyclerView with one flat list built from two device lists: row 0 is an editable
 * group-name row, then the top devices, then a separator and the bottom devices. The separator and
 * bottom devices appear only when the bottom list is non-empty. getItemCount, getItemViewType and
 * onBindViewHolder all derive row positions from the two list sizes, so they must agree on this
 * layout. The group name starts as the first free numbered default in create mode, or as the given
 * name otherwise. The name row's text watcher keeps it in mGroupName, and getGroupName reads it
 * back. Device taps reach the listener with a list index and the holder's toggled selection.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.grouping;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.ui.DeviceUiData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GroupingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = GroupingListAdapter.class.getCanonicalName();
    private static final int TYPE_DEVICE = 1;
    private static final int TYPE_SEPARATOR = 2;
    private static final int TYPE_GROUPNAME = 3;
    /**
     * Both lists are held by reference exactly as passed to the constructor's defaults or the
     * setters; the adapter only reads them.
     */
    private List<DeviceUiData> mTopDevices = new ArrayList<>();
    private List<DeviceUiData> mBottomDevices = new ArrayList<>();
    private ListItemClickListener mListItemClickListener;
    private Context mContext;
    private String mGroupName = "";
    /**
     * Names already in use. getDefaultGroupName skips any candidate found here, so this set must
     * be non-null whenever a default name is computed.
     */
    private HashSet<String> mNames;
    private GroupingActivity.GroupModeEnum mGroupMode = GroupingActivity.GroupModeEnum.GROUP_CREATE;
    /**
     * mContext and mNames are assigned before getDefaultGroupName runs because that method reads
     * both. In GROUP_CREATE mode the groupName argument is ignored and a free default is used; in
     * any other mode the given name is kept as is.
     */
    public GroupingListAdapter(Context context, ListItemClickListener listener, HashSet<String> names, String groupName, GroupingActivity.GroupModeEnum groupMode) {
        this.mListItemClickListener = listener;
        this.mContext = context;
        this.mNames = names;

        mGroupMode = groupMode;
        if (groupMode == GroupingActivity.GroupModeEnum.GROUP_CREATE) {
            this.mGroupName = getDefaultGroupName();
        } else {
            mGroupName = groupName;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only device rows need binding. The name row fills its text once in its holder's
        // constructor, and the separator has no data.
        if (holder.getItemViewType() == TYPE_DEVICE) {
            DeviceUiData data;

            // Device rows start at position 1, after the name row, so top device i sits at
            // position i + 1. Bottom rows also skip the separator: with 2 top and 3 bottom
            // devices, positions 4 to 6 map to bottom indexes 0 to 2 (position - 2 - 2).
            if (position < (mTopDevices.size() + 1)) {
                data = mTopDevices.get(position - 1);
            } else {
                data = mBottomDevices.get(position - mTopDevices.size() - 2);
            }

            ((ViewHolderDevice) holder).showData(data);
        }
    }

    @Override
    public int getItemCount() {
        // One row for the group name plus the top devices. The separator and the bottom devices
        // are added together, so an empty bottom list shows no separator. Example: 2 top and 3
        // bottom devices give 3 + 1 + 3 = 7 rows.
        int count = mTopDevices.size() + 1;
        if (!mBottomDevices.isEmpty()) {
            count += 1 + mBottomDevices.size();
        }

        return count;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the three that getItemViewType returns.
        RecyclerView.ViewHolder ret = null;

        switch (viewType) {
            case TYPE_DEVICE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_device_cit, parent, false);
                ret = new ViewHolderDevice(view);
            } break;

            case TYPE_SEPARATOR: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_separator_cit, parent, false);
                ret = new ViewHolderSeparator(view);
            } break;

            case TYPE_GROUPNAME: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_name_cit, parent, false);
                ret = new ViewHolderGroupName(view);
            } break;
        }

        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        int ret = TYPE_DEVICE;

        // Position top size + 1 is the separator only when bottom devices exist. Otherwise
        // getItemCount ends just before it, so that position is never requested.
        if (position == 0) {
            ret = TYPE_GROUPNAME;
        } else if (position == mTopDevices.size() + 1) {
            ret = TYPE_SEPARATOR;
        }

        return ret;
    }

    /**
     * These setters only replace the list references and trigger no redraw themselves. The
     * positions used by the other methods follow the new sizes once the view refreshes.
     */
    public void setDevices(List<DeviceUiData> topDevices, List<DeviceUiData> otherGroupDevices) {
        this.mTopDevices = topDevices;
        this.mBottomDevices = otherGroupDevices;
    }

    public void setTopDevices(List<DeviceUiData> topDevices) {
        this.mTopDevices = topDevices;
    }

    public void setBottomDevices(List<DeviceUiData> otherGroupDevices) {
        this.mBottomDevices = otherGroupDevices;
    }

    /**
     * Returns the latest text in the name row, because its text watcher writes every edit here.
     */
    public String getGroupName() {
        return mGroupName;
    }

    /**
     * Tries the localized group_name string followed by a space and 1, 2, ... 99, returning the
     * first candidate not in mNames. For example, if suffixes 1 and 2 are taken, the one ending in
     * 3 is returned. If all 99 are taken, the result is an empty string.
     */
    private String getDefaultGroupName() {
        String ret = "";

        for (int i = 1; i < 100; ++i) {
            String nameToCheck = mContext.getString(R.string.group_name) + " " + i;

            if (!mNames.contains(nameToCheck)) {
                ret = nameToCheck;
                break;
            }
        }

        return ret;
    }
    /**
     * Receives the list index computed in ViewHolderDevice.onClick and the holder's new selection
     * state.
     */
    public interface ListItemClickListener {
        void clickItem(int position, boolean selected);
    }

    class ViewHolderDevice extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mCheckBox;
        private TextView mTextView;
        private ImageView mImageView;
        /**
         * Local toggle state. showData resets it from the bound data, so a recycled holder does
         * not carry over a previous row's state.
         */
        private boolean mSelected = false;

        public ViewHolderDevice(@NonNull View itemView) {
            super(itemView);

            mTextView = itemView.findViewById(R.id.deviceNameText);
            mImageView = itemView.findViewById(R.id.deviceBackground);
            mCheckBox = itemView.findViewById(R.id.groupCheckBox);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Flips the local state and reports it; the checkbox image itself is only redrawn by
            // showData on a later bind. For a top row the index is position - 1, so position 3
            // reports index 2.
            mSelected = !mSelected;
            int position = getAdapterPosition();
            int indexInDataList = position < (mTopDevices.size() + 1) ? position - 1 : position - 2;
            mListItemClickListener.clickItem(indexInDataList, mSelected);
        }

        public void showData(DeviceUiData data) {
            mTextView.setText(data.getRealName());

            // Several models share one image, and any model not listed hides the image with GONE.
            // Every listed case sets VISIBLE again because a recycled holder may have been hidden
            // by an earlier bind.
            switch (data.getModel()) {
                case cit_one:
                case cit_100:
                    mImageView.setImageResource(R.drawable.cit_one);
                    mImageView.setVisibility(View.VISIBLE);
                    break;

                case cit_300:
                    mImageView.setImageResource(R.drawable.cit_300);
                    mImageView.setVisibility(View.VISIBLE);
                    break;

                case cit_500:
                    mImageView.setImageResource(R.drawable.cit_500);
                    mImageView.setVisibility(View.VISIBLE);
                    break;

                case cit_bar:
                    mImageView.setImageResource(R.drawable.cit_bar);
                    mImageView.setVisibility(View.VISIBLE);
                    break;

                case cit_tower:
                    mImageView.setImageResource(R.drawable.cit_tower);
                    mImageView.setVisibility(View.VISIBLE);
                    break;

                case cit_multibeam:
                    mImageView.setImageResource(R.drawable.cit_multibeam);
                    mImageView.setVisibility(View.VISIBLE);
                    break;

                case cit_oasis:
                    mImageView.setImageResource(R.drawable.cit_oasis);
                    mImageView.setVisibility(View.VISIBLE);
                    break;

                case cit_adapt:
                case cit_radiance:
                case cit_surround:
                    mImageView.setImageResource(R.drawable.cit_adapt);
                    mImageView.setVisibility(View.VISIBLE);
                    break;

                case jbl_l75ms:
                    mImageView.setImageResource(R.drawable.jbl_l75ms);
                    mImageView.setVisibility(View.VISIBLE);
                    break;

                case jbl_4305p:
                    mImageView.setImageResource(R.drawable.jbl_4305p);
                    mImageView.setVisibility(View.VISIBLE);
                    break;

                default:
                    mImageView.setVisibility(View.GONE);
                    break;
            }

            mSelected = data.isSelected();

            if (mSelected) {
                mCheckBox.setImageResource(R.drawable.cit_button_checked);
            } else {
                mCheckBox.setImageResource(R.drawable.cit_button_empty);
            }
        }
    }

    class ViewHolderSeparator extends RecyclerView.ViewHolder {

        public ViewHolderSeparator(@NonNull View itemView) {
            super(itemView);
        }
    }

    class ViewHolderGroupName extends RecyclerView.ViewHolder {

        private ImageButton mGroupNameButton;
        private EditText mGroupNameText;

        public ViewHolderGroupName(@NonNull View itemView) {
            super(itemView);

            mGroupNameButton = itemView.findViewById(R.id.groupNameImage);
            mGroupNameText = itemView.findViewById(R.id.groupNameText);
            // The text is set once when the holder is created, not on bind. Later changes to
            // mGroupName from outside this field reach the row only if a new holder is created.
            mGroupNameText.setText(mGroupName);

            mGroupNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The button resets the name only while the field has focus, which is when it
                    // shows the close icon. Setting the text also fires the watcher below, which
                    // stores the same value again.
                    if (mGroupNameText.hasFocus() == true) {
                        mGroupName = getDefaultGroupName();
                        mGroupNameText.setText(mGroupName);
                    }
                }
            });
            // Shows the close icon on white while the field is being edited, and the edit icon on
            // blue otherwise.
            mGroupNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mGroupNameButton.setImageResource(R.drawable.cit_close_small);
                        mGroupNameButton.setBackgroundResource(R.drawable.cit_circle_white);
                    } else {
                        mGroupNameButton.setImageResource(R.drawable.cit_edit);
                        mGroupNameButton.setBackgroundResource(R.drawable.cit_circle_blue);
                    }
                }
            });

            mGroupNameText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke updates the adapter-wide name that getGroupName returns.
                    mGroupName = String.valueOf(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}
