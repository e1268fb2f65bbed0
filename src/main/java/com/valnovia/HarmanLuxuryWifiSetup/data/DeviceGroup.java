package com.valnovia.HarmanLuxuryWifiSetup.data;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

/**
 * A speaker group as its leader reports it: the group name and the UUIDs of its members (the
 * leader included). Empty for every speaker that leads no group.
 */
public class DeviceGroup {

    private final String _groupName;
    private final HashSet<String> _groupMembers;

    public DeviceGroup() {
        this("", new HashSet<String>());
    }

    public DeviceGroup(String groupName, Collection<String> groupMembers) {
        _groupName = groupName;
        _groupMembers = new HashSet<>(groupMembers);
    }

    public String getGroupName() {
        return _groupName;
    }

    /**
     * @return a copy, callers may change it
     */
    public HashSet<String> getGroupMembers() {
        return new HashSet<>(_groupMembers);
    }

    public boolean isEmpty() {
        return _groupMembers.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceGroup)) {
            return false;
        }
        DeviceGroup other = (DeviceGroup) o;
        return Objects.equals(_groupName, other._groupName) && _groupMembers.equals(other._groupMembers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_groupName, _groupMembers);
    }
}
