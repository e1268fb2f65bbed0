/*
 * Shows an about screen that lists speakers with their name, MAC address, software version, last
 * update and voice-assistant bind state, and lets a row start binding through a WeChat mini
 * program. onCreate reads the mode and device id from the intent, then builds the views and an
 * empty adapter. Each onResume starts a thread that runs loadData, which builds rows from
 * DeviceContainer (querying each device's bind state over the network) and swaps them into
 * mDevices on the UI thread. mDevices is the same list the adapter holds, so it is only changed on
 * the UI thread, right before notifying. The WeChat API is registered on the first onResume, and
 * its receiver is released in onDestroy.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.about;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.ui.DeviceUiData;
import com.valnovia.remotebrowser.XiaoweiBindData;
import com.valnovia.remotebrowser.XiaoweiBindState;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class AboutActivity extends Activity implements AboutListAdapter.XiaoweiSetUpClickListener {

    private static final String TAG = AboutActivity.class.getName();

    /**
     * Intent extra keys: the mode is required, and the device id is required only when the mode is
     * SPECIFIC; without them the activity finishes in onCreate.
     */
    public static final String EXTRAS_ABOUT_MODE = "ABOUT_MODE";
    public static final String EXTRAS_ABOUT_DEVICE_UUID = "DEVICE_UUID";

    private RecyclerView mRecyclerView;
    private AboutListAdapter mAdapter;
    /**
     * Shared with mAdapter through setDevices, and refilled only inside the UI-thread runnable at
     * the end of loadData.
     */
    private List<DeviceUiData> mDevices = new ArrayList<>();

    /**
     * Stays at this value when the mode extra is missing, but in that case onCreate finishes the
     * activity anyway.
     */
    private AboutMode mAboutMode = AboutMode.XIAOWEI_ALL;
    private String mDeviceUuid;

    /**
     * Null until the first onResume; once it is non-null, mWxReceiver is also registered.
     */
    private IWXAPI mWxApi = null;

    /****************************************
     * LIFE CYCLE METHODS
     ***************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        Intent intent = getIntent();
        // finish() does not return from onCreate, so the view setup below still runs; Android then
        // goes straight to onDestroy without onResume, so no load starts and mWxApi stays null.
        if(intent.hasExtra(EXTRAS_ABOUT_MODE)) {
            mAboutMode = (AboutMode)intent.getSerializableExtra(EXTRAS_ABOUT_MODE);
            if(mAboutMode == AboutMode.SPECIFIC) {
                if(intent.hasExtra(EXTRAS_ABOUT_DEVICE_UUID))
                    mDeviceUuid = intent.getStringExtra(EXTRAS_ABOUT_DEVICE_UUID);
                else
                    finish();
            }
        }
        else {
            finish();
        }

        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageButton closeButton = (ImageButton) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only one of the two buttons stays visible: the close button for XIAOWEI_UNBINDED and the
        // back button for the other modes; both just go back.
        if (AboutMode.XIAOWEI_UNBINDED == mAboutMode) {
            backButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.aboutRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(this, R.drawable.cit_divider));
        // Tells RecyclerView that adapter changes never change the list view's own size, so it can
        // skip resizing itself when rows change.
        mRecyclerView.setHasFixedSize(true);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (mAboutMode == AboutMode.SPECIFIC) {
            titleText.setText(R.string.about);
        } else {
            titleText.setText(R.string.xiaowei_voice_assistant);
        }

        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so bind states are queried again each time the screen returns to
        // the foreground.
        new Thread(mLoadOnline).start();

        // The null check limits the app registration and the receiver registration to once per
        // activity instance.
        if (mWxApi == null) {
            regToWxApi();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered with mWxApi, in the first onResume.
        if (mWxApi != null) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which the null check avoids when onResume never ran.
            unregisterReceiver(mWxReceiver);
        }
    }

    /****************************************
     * WECHAT METHODS
     ***************************************/

    private void regToWxApi() {
        String appId = getWxAppId();
        mWxApi = WXAPIFactory.createWXAPI(this, appId, true);
        mWxApi.registerApp(appId);
        // Registered only after mWxApi is assigned, so onReceive can always call mWxApi.
        registerReceiver(mWxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * When the WeChat refresh broadcast arrives, registers the same app id with mWxApi again.
     */
    private final BroadcastReceiver mWxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appId = getWxAppId();
            mWxApi.registerApp(appId);
        }
    };

    @Override
    public void launchXiaoweiMiniApp(int position) {
        // position is the adapter position of the tapped row, and it indexes mDevices because the
        // adapter shows that same list; the manager is looked up on the UI thread before the
        // worker starts.
        final DeviceManager manager = DeviceContainer.instance().get(mDevices.get(position).getUuid());
        // The ticket comes over the network, so it is fetched on a thread; the request is sent
        // from the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Get ticket
                XiaoweiBindData data = new XiaoweiBindData();
                // Fills data with the ticket from the device at its stored IP address and port;
                // this call blocks on the network.
                manager.browser().xiaoweiBindData(data, manager.getDeviceRowEntry().getIpAddress(), manager.getDeviceRowEntry().getPort());

                // Encode ticket
                String ticket;
                try {
                    // URL-encoding lets the ticket sit as one query value in the mini program
                    // path: a ticket "a b&c" becomes "a+b%26c", so its '&' cannot start a new
                    // parameter. UTF-8 is supported on every Java platform, so the catch is not
                    // reached in practice.
                    ticket = URLEncoder.encode(data.get_ticket(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }

                final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_USER_NAME";
                req.path = "pages/accessFriend/accessFriend?scene=add&ticket=" + ticket;
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版:0，测试版:1，体验版:2

                // The worker only prepares req, which is final so this runnable can use it;
                // sendReq itself runs on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWxApi.sendReq(req);
                    }
                });
            }
        }).start();
    }

    /**
     * Starts another load on a new thread, as onResume does, so the list picks up the changed bind
     * state.
     */
    void onXiaoweiBinded() {
        new Thread(mLoadOnline).start();
    }

    /**
     * loadData with live bind queries. They go over the network, so it runs on its own thread.
     */
    private final Runnable mLoadOnline = new Runnable() {
        @Override
        public void run() {
            loadData(true);
        }
    };

    /****************************************
     * PRIVATE METHODS
     ***************************************/

    /**
     * Builds the rows on the calling thread and hands them to mDevices on the UI thread.
     */
    private void loadData(boolean updateOnline) {
        // Rows are collected in this local list so the UI never sees a half-built list; only the
        // runnable at the end touches mDevices.
        final List<DeviceUiData> devices = new ArrayList<>();
        if(mAboutMode == AboutMode.SPECIFIC) {
            DeviceManager device = DeviceContainer.instance().get(mDeviceUuid);
            if(device.getDeviceRowEntry() != null) {
                // A transcoder with a non-empty group lists itself first, marked with " *", and
                // then the other group members; any other device, or a transcoder without a group,
                // gets a single row.
                if(device.getDeviceRowEntry().isTranscoder() && !device.getDeviceRowEntry().getGroup().isEmpty()) {
                    // add all devices from the group
                    List<DeviceManager> speakerRows = new LinkedList<>(DeviceContainer.instance().toSortedGroupedList());
                    HashSet<String> tmpGroup = device.getDeviceRowEntry().getGroup().getGroupMembers();
                    // Drops the transcoder's own id so it is not listed twice: a group {A, B, C}
                    // opened for A gives the rows A *, then B and C in sorted-list order.
                    tmpGroup.remove(mDeviceUuid);
                    DeviceUiData dataTranscoder = new DeviceUiData();
                    dataTranscoder.setRealName(device.getDeviceRowEntry().getRealName() + " *");
                    dataTranscoder.setMacAddress(device.getDeviceRowEntry().getMacAddress());
                    dataTranscoder.setSoftwareVersion(device.getDeviceRowEntry().getSoftwareVersion());
                    dataTranscoder.setLastUpdate(device.getDeviceRowEntry().getLastUpdate());
                    dataTranscoder.setUuid(device.getDeviceRowEntry().getUUID());
                    dataTranscoder.setModel(device.getDeviceRowEntry().getModel());
                    // When updateOnline is true, the device is asked over the network for its bind
                    // state; when false, the state stored on its row entry is used.
                    XiaoweiBindState state = updateOnline ? device.browser()
                            .xiaoweiBinded(device.getDeviceRowEntry().getIpAddress(), device.getDeviceRowEntry().getPort())
                            : device.getDeviceRowEntry().getXiaoweiBindState();
                    dataTranscoder.setXiaoweiBindState(state);
                    devices.add(dataTranscoder);
                    for (DeviceManager tmp : speakerRows) {
                        // Container devices outside the group are skipped, and a group member
                        // missing from the container gets no row.
                        if(tmpGroup.contains(tmp.getDeviceRowEntry().getUUID())) {
                            DeviceUiData dataTmp = new DeviceUiData();
                            dataTmp.setRealName(tmp.getDeviceRowEntry().getRealName());
                            dataTmp.setMacAddress(tmp.getDeviceRowEntry().getMacAddress());
                            dataTmp.setSoftwareVersion(tmp.getDeviceRowEntry().getSoftwareVersion());
                            dataTmp.setLastUpdate(tmp.getDeviceRowEntry().getLastUpdate());
                            dataTmp.setUuid(tmp.getDeviceRowEntry().getUUID());
                            dataTmp.setModel(tmp.getDeviceRowEntry().getModel());
                            XiaoweiBindState stateTmp = updateOnline ? tmp.browser()
                                    .xiaoweiBinded(tmp.getDeviceRowEntry().getIpAddress(), tmp.getDeviceRowEntry().getPort())
                                    : tmp.getDeviceRowEntry().getXiaoweiBindState();
                            dataTmp.setXiaoweiBindState(stateTmp);
                            devices.add(dataTmp);
                        }
                    }
                }
                else {
                    // specific device
                    DeviceUiData data = new DeviceUiData();
                    data.setRealName(device.getDeviceRowEntry().getRealName());
                    data.setMacAddress(device.getDeviceRowEntry().getMacAddress());
                    data.setSoftwareVersion(device.getDeviceRowEntry().getSoftwareVersion());
                    data.setLastUpdate(device.getDeviceRowEntry().getLastUpdate());
                    data.setUuid(device.getDeviceRowEntry().getUUID());
                    data.setModel(device.getDeviceRowEntry().getModel());
                    XiaoweiBindState state = updateOnline ? device.browser()
                            .xiaoweiBinded(device.getDeviceRowEntry().getIpAddress(), device.getDeviceRowEntry().getPort())
                            : device.getDeviceRowEntry().getXiaoweiBindState();
                    data.setXiaoweiBindState(state);
                    devices.add(data);
                }
            }
            else {
                // Without a row entry no row is built; the activity finishes, and the runnable
                // below still posts an empty list.
                finish();
            }
        }
        else if (mAboutMode == AboutMode.XIAOWEI_ALL) {
            // all devices
            List<DeviceManager> speakerRows = new ArrayList<>(DeviceContainer.instance().getAll());
            // One row per device, in container order, whatever its bind state.
            for(DeviceManager tmp : speakerRows) {
                DeviceUiData dataTmp = new DeviceUiData();
                dataTmp.setRealName(tmp.getDeviceRowEntry().getRealName());
                dataTmp.setMacAddress(tmp.getDeviceRowEntry().getMacAddress());
                dataTmp.setSoftwareVersion(tmp.getDeviceRowEntry().getSoftwareVersion());
                dataTmp.setLastUpdate(tmp.getDeviceRowEntry().getLastUpdate());
                dataTmp.setUuid(tmp.getDeviceRowEntry().getUUID());
                dataTmp.setModel(tmp.getDeviceRowEntry().getModel());
                XiaoweiBindState stateTmp = updateOnline ? tmp.browser()
                        .xiaoweiBinded(tmp.getDeviceRowEntry().getIpAddress(), tmp.getDeviceRowEntry().getPort())
                        : tmp.getDeviceRowEntry().getXiaoweiBindState();
                dataTmp.setXiaoweiBindState(stateTmp);
                devices.add(dataTmp);
            }
        }
        else if (mAboutMode == AboutMode.XIAOWEI_UNBINDED) {
            List<DeviceManager> speakerRows = new ArrayList<>(DeviceContainer.instance().getAll());
            for(DeviceManager tmp : speakerRows) {
                DeviceUiData dataTmp = new DeviceUiData();
                dataTmp.setRealName(tmp.getDeviceRowEntry().getRealName());
                dataTmp.setMacAddress(tmp.getDeviceRowEntry().getMacAddress());
                dataTmp.setSoftwareVersion(tmp.getDeviceRowEntry().getSoftwareVersion());
                dataTmp.setLastUpdate(tmp.getDeviceRowEntry().getLastUpdate());
                dataTmp.setUuid(tmp.getDeviceRowEntry().getUUID());
                dataTmp.setModel(tmp.getDeviceRowEntry().getModel());
                XiaoweiBindState stateTmp = updateOnline ? tmp.browser()
                        .xiaoweiBinded(tmp.getDeviceRowEntry().getIpAddress(), tmp.getDeviceRowEntry().getPort())
                        : tmp.getDeviceRowEntry().getXiaoweiBindState();
                dataTmp.setXiaoweiBindState(stateTmp);

                // Only eNotBound devices are kept; bound and not-available devices are left out,
                // though each one was still queried.
                if (XiaoweiBindState.eNotBound == dataTmp.getXiaoweiBindState()) {
                    devices.add(dataTmp);
                }
            }
        }
        else {
            // Reached only when mAboutMode is null, since the enum has just the three values
            // tested above; an empty list is still posted.
            finish();
        }

        // Swapping on the UI thread keeps mDevices, which the adapter reads, from changing during
        // a layout pass, and notifying right after the swap keeps the item count in step with the
        // list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDevices.clear();
                mDevices.addAll(devices);
                updateUI();
            }
        });
    }

    /**
     * The adapter starts with its own empty list, and the first loadData result replaces it
     * through setDevices.
     */
    private void initAdapter() {
        mAdapter = new AboutListAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void updateUI() {
        // Passes the same list object every time, so the adapter ends up sharing mDevices.
        mAdapter.setDevices(mDevices);
        mAdapter.notifyDataSetChanged();
    }

    private String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }

    /****************************************
     * INNER CLASSES
     ***************************************/

    public class DividerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Drawn under every visible row as a line whose height is the drawable's intrinsic height.
         */
        private Drawable divider;

        public DividerItemDecoration(Context context, int resId) {
            divider = ContextCompat.getDrawable(context, resId);
        }

        /**
         * onDraw paints beneath the row views, and getItemOffsets is not overridden, so no extra
         * space is reserved for the divider.
         */
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // The divider spans the list's width inside its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Starts just below the row, past its bottom margin: a row ending at 200 px with
                // an 8 px margin and a 2 px drawable gets a divider from 208 to 210 px.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }



}
