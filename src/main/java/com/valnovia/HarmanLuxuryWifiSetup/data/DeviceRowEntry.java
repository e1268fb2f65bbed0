/*
 * Holds what discovery knows about one speaker. The address, port, UUID and service name are set
 * once by the constructor. Names, serial, model, versions, group and bind state are filled in
 * later by Discovery.complete through the setters. Each optional field starts at a defined value
 * ("", none, false, an empty group or eNotAvailable), so no getter for it returns null before it
 * is set. equals and hashCode cover all fields, so an entry acts as a value snapshot whose hash
 * changes with any setter call.
 */
package com.valnovia.HarmanLuxuryWifiSetup.data;

import com.valnovia.remotebrowser.XiaoweiBindState;

import java.util.Objects;

/**
 * What discovery knows of one speaker. The UUID is the key of DeviceContainer; for speakers found
 * over DNS-SD it is the service name.
 */
public class DeviceRowEntry {

    /**
     * These four fields have no setters. To change them a new entry must be built, as
     * Discovery.refreshDiscovery does from a known entry.
     */
    private String _ipAddress;
    private int _port;
    /**
     * _name is what the UI shows; Discovery.complete replaces it with the group name when this
     * speaker leads a group. _realName keeps the speaker's own friendly name, and refreshDiscovery
     * prefers it over _name when it rebuilds an entry.
     */
    private String _name;
    private String _realName;
    private String _uuid;
    private String _serviceName;
    /**
     * When the speaker reports no serial, Discovery.complete stores the UUID here, so after
     * complete this field is not empty.
     */
    private String _serialNumber = "";
    /**
     * UUID of the group leader this speaker follows. "" means it follows none, which is what
     * DeviceManager.hasParent checks for.
     */
    private String _sourceUUID = "";
    private DeviceModelEnum _model = DeviceModelEnum.none;
    private String _macAddress = "";
    private String _softwareVersion = "";
    private String _lastUpdate = "";
    private boolean _multiroomSupported = false;
    /**
     * Discovery.complete sets this true when the speaker leads a group. No shown code sets it back
     * to false.
     */
    private boolean _transcoder = false;
    /**
     * Stays empty unless the speaker leads a group. It then holds the group name and every member
     * UUID, the leader's included.
     */
    private DeviceGroup _group = new DeviceGroup();
    private XiaoweiBindState _xiaoweiBindState = XiaoweiBindState.eNotAvailable;

    /**
     * @param ipAddress   host of the speaker
     * @param port        port of the speaker
     * @param name        name shown for the speaker
     * @param realName    the speaker's own friendly name, "" until known
     * @param uuid        unique id of the speaker
     * @param serviceName name of the discovered service
     */
    public DeviceRowEntry(String ipAddress, int port, String name, String realName, String uuid, String serviceName) {
        _ipAddress = ipAddress;
        _port = port;
        _name = name;
        _realName = realName;
        _uuid = uuid;
        _serviceName = serviceName;
    }

    public String getIpAddress() {
        return _ipAddress;
    }

    public int getPort() {
        return _port;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getRealName() {
        return _realName;
    }

    public void setRealName(String realName) {
        _realName = realName;
    }

    public String getUUID() {
        return _uuid;
    }

    public String getServiceName() {
        return _serviceName;
    }

    public String getSerialNumber() {
        return _serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        _serialNumber = serialNumber;
    }

    public String getSourceUUID() {
        return _sourceUUID;
    }

    public void setSourceUUID(String sourceUUID) {
        _sourceUUID = sourceUUID;
    }

    public DeviceModelEnum getModel() {
        return _model;
    }

    public void setModel(DeviceModelEnum model) {
        _model = model;
    }

    public String getMacAddress() {
        return _macAddress;
    }

    public void setMacAddress(String macAddress) {
        _macAddress = macAddress;
    }

    public String getSoftwareVersion() {
        return _softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        _softwareVersion = softwareVersion;
    }

    public String getLastUpdate() {
        return _lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        _lastUpdate = lastUpdate;
    }

    public boolean getMultiroomSupported() {
        return _multiroomSupported;
    }

    public void setMultiroomSupported(boolean multiroomSupported) {
        _multiroomSupported = multiroomSupported;
    }

    public boolean isTranscoder() {
        return _transcoder;
    }

    public void setTranscoder(boolean transcoder) {
        _transcoder = transcoder;
    }

    public DeviceGroup getGroup() {
        return _group;
    }

    public void setGroup(DeviceGroup group) {
        _group = group;
    }

    public XiaoweiBindState getXiaoweiBindState() {
        return _xiaoweiBindState;
    }

    public void setXiaoweiBindState(XiaoweiBindState xiaoweiBindState) {
        _xiaoweiBindState = xiaoweiBindState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceRowEntry)) {
            return false;
        }
        DeviceRowEntry other = (DeviceRowEntry) o;
        // Compares every field, the mutable ones included. Two entries for the same UUID therefore
        // stop being equal once a detail such as software version or group differs. A speaker's
        // identity goes by UUID, the DeviceContainer key, not by equals.
        return _port == other._port
                && _multiroomSupported == other._multiroomSupported
                && _transcoder == other._transcoder
                && Objects.equals(_ipAddress, other._ipAddress)
                && Objects.equals(_name, other._name)
                && Objects.equals(_realName, other._realName)
                && Objects.equals(_uuid, other._uuid)
                && Objects.equals(_serviceName, other._serviceName)
                && Objects.equals(_serialNumber, other._serialNumber)
                && Objects.equals(_sourceUUID, other._sourceUUID)
                && _model == other._model
                && Objects.equals(_macAddress, other._macAddress)
                && Objects.equals(_softwareVersion, other._softwareVersion)
                && Objects.equals(_lastUpdate, other._lastUpdate)
                && Objects.equals(_group, other._group)
                && _xiaoweiBindState == other._xiaoweiBindState;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, which keeps the two consistent. Because the
        // setters change the hash, an entry used as a key in a hash-based set or map must not be
        // modified while it is stored there.
        return Objects.hash(_ipAddress, _port, _name, _realName, _uuid, _serviceName, _serialNumber, _sourceUUID,
                _model, _macAddress, _softwareVersion, _lastUpdate, _multiroomSupported, _transcoder, _group,
                _xiaoweiBindState);
    }
}
