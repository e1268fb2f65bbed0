/*
 * Binds each DeviceUiData in the list it is given to a row showing a model icon, name, MAC
 * address, software version, last update and a voice-assistant setup button. The list arrives
 * through setDevices, which keeps the caller's list object, so the caller must call
 * notifyDataSetChanged after changing it. Tapping the button passes the row's current adapter
 * position to the XiaoweiSetUpClickListener given to the constructor.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.ui.DeviceUiData;
import com.valnovia.remotebrowser.XiaoweiBindState;

import java.util.ArrayList;
import java.util.List;

public class AboutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AboutListAdapter.class.getName();

    /**
     * Used only to fetch the format strings for the text lines in showData.
     */
    Context mContext;
    private List<DeviceUiData> mDevices = new ArrayList<>();
    private XiaoweiSetUpClickListener mXiaoweiSetUpClickListener;

    /**
     * Receives the adapter position of the row whose setup button was tapped; the implementer maps
     * it back to its own list.
     */
    public interface XiaoweiSetUpClickListener{
        void launchXiaoweiMiniApp(int position);
    }

    public AboutListAdapter(Context context, XiaoweiSetUpClickListener xiaoweiSetUpClickListener) {
        mContext = context;
        mXiaoweiSetUpClickListener = xiaoweiSetUpClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // All rows use one layout; attachToRoot is false because RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_about_device_cit,parent,false);
        ViewHolderAbout holder = new ViewHolderAbout(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderAbout) holder).showData(mDevices.get(position));
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    public void setDevices(List<DeviceUiData> devices) {
        // Keeps the given list itself, not a copy, so later changes to it show after the next
        // notify.
        mDevices = devices;
    }

    /****************************************
     * INNER CLASSES
     ***************************************/

    class ViewHolderAbout extends RecyclerView.ViewHolder {

        private ImageView mSpeakerIcon;
        private TextView mDeviceNameTextView;
        private TextView mMacAddressTextView;
        private TextView mSoftwareVersionTextView;
        private TextView mLastUpdateView;
        private Button mXiaoweiSetupButton;

        public ViewHolderAbout(View itemView) {
            super(itemView);
            mSpeakerIcon = itemView.findViewById(R.id.speakerIcon);
            mDeviceNameTextView = itemView.findViewById(R.id.deviceNameView);
            mMacAddressTextView = itemView.findViewById(R.id.macAddressView);
            mSoftwareVersionTextView = itemView.findViewById(R.id.softwareVersionView);
            mLastUpdateView = itemView.findViewById(R.id.lastUpdateView);
            mXiaoweiSetupButton = itemView.findViewById(R.id.xiaoweiSetupButton);
            // The listener is set once per holder and reads the position at click time, so a
            // recycled holder reports the row it currently shows.
            mXiaoweiSetupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    mXiaoweiSetUpClickListener.launchXiaoweiMiniApp(pos);
                }
            });
        }

        /**
         * Sets every view on each call, because a holder may be recycled from a row with another
         * model or bind state.
         */
        public void showData(DeviceUiData data) {
            // Models without a case clear the icon, so a recycled row does not keep the previous
            // row's icon.
            switch(data.getModel()) {
                case cit_100:
                case cit_one: {
                    mSpeakerIcon.setImageResource(R.drawable.cit_about_one);
                    break;
                }
                case cit_300: {
                    mSpeakerIcon.setImageResource(R.drawable.cit_about_300);
                    break;
                }
                case cit_500: {
                    mSpeakerIcon.setImageResource(R.drawable.cit_about_500);
                    break;
                }

                case cit_bar: {
                    mSpeakerIcon.setImageResource(R.drawable.cit_about_bar);
                    break;
                }

                case cit_tower: {
                    mSpeakerIcon.setImageResource(R.drawable.cit_about_tower);
                    break;
                }

                case cit_multibeam: {
                    mSpeakerIcon.setImageResource(R.drawable.cit_about_multibeam);
                    break;
                }
                case cit_adapt:
                case cit_surround:
                case cit_radiance: {
                    mSpeakerIcon.setImageResource(R.drawable.cit_about_adapt);
                    break;
                }
                case cit_oasis: {
                    mSpeakerIcon.setImageResource(R.drawable.cit_about_oasis);
                    break;
                }

                case jbl_l75ms: {
                    mSpeakerIcon.setImageResource(R.drawable.jbl_l75ms);
                    break;
                }
                case jbl_4305p: {
                    mSpeakerIcon.setImageResource(R.drawable.jbl_4305p);
                    break;
                }

                default: {
                    mSpeakerIcon.setImageDrawable(null);
                    break;
                }
            }

            mDeviceNameTextView.setText(data.getRealName());
            // Each string resource is a format string that the value is inserted into, such as the
            // MAC address into mac_address.
            mMacAddressTextView.setText(mContext.getResources().getString(R.string.mac_address, data.getMacAddress()));
            mSoftwareVersionTextView.setText(mContext.getResources().getString(R.string.software_version, data.getSoftwareVersion()));
            mLastUpdateView.setText(mContext.getResources().getString(R.string.last_update, data.getLastUpdate()));

            // eNotAvailable hides the button; eBound shows it disabled with the xiaowei_set_up
            // text; any other state shows it enabled with set_up_now. Each visible branch sets the
            // enabled state, the text and the visibility, so a recycled row carries none of them
            // over.
            if (data.getXiaoweiBindState() == XiaoweiBindState.eNotAvailable) {
                mXiaoweiSetupButton.setVisibility(View.GONE);
            } else {
                if (data.getXiaoweiBindState() == XiaoweiBindState.eBound) {
                    mXiaoweiSetupButton.setEnabled(false);
                    mXiaoweiSetupButton.setText(R.string.xiaowei_set_up);
                } else {
                    mXiaoweiSetupButton.setEnabled(true);
                    mXiaoweiSetupButton.setText(R.string.set_up_now);
                }
                mXiaoweiSetupButton.setVisibility(View.VISIBLE);
            }
        }
    }

}
