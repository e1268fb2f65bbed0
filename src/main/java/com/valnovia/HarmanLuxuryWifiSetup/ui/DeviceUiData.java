/*
 * Holds the display data for one device: identifiers, names, a selection flag, version and update
 * text, a MAC address and a bind state, each with a plain getter and setter. Every field starts
 * with a non-null default, and the no-argument constructor sets those same values again. The other
 * constructors store the caller's values as given, without checks.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui;

import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceModelEnum;
import com.valnovia.remotebrowser.XiaoweiBindState;

/**
 * UI data of a single device.
 *
 */
public class DeviceUiData {
    private String mUuid = "";
    private DeviceModelEnum mModel = DeviceModelEnum.none;
    private String mName = "";
    private String mRealName = "";
    private String mGroupName = "";
    // This item has been selected by the user
    private boolean mSelected = false;
    private String mSoftwareVersion = "";
    private String mLastUpdate = "";
    private String mMacAddress = "";
    // the bind state is not available until it has been retrieved
    private XiaoweiBindState mXiaoweiBindState = XiaoweiBindState.eNotAvailable;

    /**
     * Sets the same values as the field initializers, so a new object has empty strings, model
     * none, no selection and bind state eNotAvailable.
     */
    public DeviceUiData()
    {
        mUuid = "";
        mModel = DeviceModelEnum.none;
        mName = "";
        mRealName = "";
        mGroupName = "";
        mSelected = false;
        mMacAddress= "";
        mSoftwareVersion = "";
        mLastUpdate = "";
        mXiaoweiBindState = XiaoweiBindState.eNotAvailable;
    }

    /**
     * The parameter order puts the MAC address before the software version and last update, unlike
     * the field order, so swapped string arguments still compile. The bind state is not a
     * parameter and keeps its eNotAvailable default.
     */
    public DeviceUiData(String mUuid, DeviceModelEnum mModel, String mName, String mRealName, String mGroupName,
                        boolean mSelected, String mMacAddress, String mSoftwareVersion, String mLastUpdate) {
        this.mUuid = mUuid;
        this.mModel = mModel;
        this.mName = mName;
        this.mRealName = mRealName;
        this.mGroupName = mGroupName;
        this.mSelected = mSelected;
        this.mMacAddress = mMacAddress;
        this.mSoftwareVersion = mSoftwareVersion;
        this.mLastUpdate = mLastUpdate;
    }

    /**
     * Delegates with empty strings for the MAC address, software version and last update, which
     * are then filled in through the setters.
     */
    public DeviceUiData(String uuid, DeviceModelEnum model, String name, String realName, String groupName,
                        boolean selected) {
        this(uuid, model, name, realName, groupName, selected, "", "", "");
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public DeviceModelEnum getModel() {
        return mModel;
    }

    public void setModel(DeviceModelEnum mModel) {
        this.mModel = mModel;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getRealName() {
        return mRealName;
    }

    public void setRealName(String mRealName) {
        this.mRealName = mRealName;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Only stores the flag; nothing here tells any view about the change.
     */
    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String mMacAddress) {
        this.mMacAddress = mMacAddress;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public void setSoftwareVersion(String mSoftwareVersion) {
        this.mSoftwareVersion = mSoftwareVersion;
    }

    public String getLastUpdate() {
        return mLastUpdate;
    }

    public void setLastUpdate(String mLastUpdate) {
        this.mLastUpdate = mLastUpdate;
    }

    public XiaoweiBindState getXiaoweiBindState() {
        return mXiaoweiBindState;
    }

    /**
     * No check is made, so a null is stored and later returned as given.
     */
    public void setXiaoweiBindState(XiaoweiBindState mXiaoweiBindState) {
        this.mXiaoweiBindState = mXiaoweiBindState;
    }
}
