package com.valnovia.HarmanLuxuryWifiSetup.helper;

import android.util.Log;

import com.valnovia.HarmanLuxuryWifiSetup.data.DeviceRowEntry;
import com.valnovia.remotebrowser.XiaoweiBindState;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds maps of DeviceManager, provides helper methods for device handling
 */
public class DeviceContainer {

  /** Singleton instance */
  private static DeviceContainer _instance = null;

  /** Logger tag */
  private final String TAG = "DeviceContainer";

  /** Expose events to other observer */
  public interface DeviceEvents {

    void onDeviceListChanged(boolean newNotBounded);
  }

  /** List of all devices */
  private ConcurrentHashMap<String, DeviceManager> _deviceMap = new ConcurrentHashMap<>();

  /** Holds the active device */
  private DeviceManager _currentDevice;

  /** Holds serial number of device and their associated UUIDs */
  private Hashtable<String, String> _serialUuidTable = new Hashtable<>();

  /** Observers of DeviceContainer */
  private DeviceEvents _observer;

  /** A pool of threads for pinging all devices */
  private ExecutorService pingThreadPool = Executors.newCachedThreadPool();

  /**
   * Return instance of this object
   * 
   * @return Instance of this object
   */
  public static DeviceContainer instance() {
    if (_instance == null) {
      _instance = new DeviceContainer();
    }
    return _instance;
  }

  /**
   * Constructor, the shared instance should be accessed via DeviceContainer.instance()
   */
  public DeviceContainer() {
    this._deviceMap.clear();
    this._serialUuidTable.clear();
  }

  /**
   * Set observer for DeviceContainer
   * 
   * @param observer DeviceEvents interface
   */
  public void setObserver(DeviceEvents observer) {
    // The observer must be non-null, because getClass() on the next line dereferences it.
    _observer = observer;
    Log.v(TAG, "setObserver: " + _observer.getClass().toString());
  }

  /**
   * Add a new Device to device map
   * 
   * @param deviceInfo The device to add to devices list
   * @return true if the device was added, false if an existing device was updated
   */
  public synchronized boolean add(DeviceRowEntry deviceInfo) {

    // Synchronized against concurrent add calls. remove() and update() are not synchronized, so a
    // ping-pool thread removing a device can run alongside this.
    boolean found;

    // Check if device with same UUID is stored in device list
    found = _deviceMap.containsKey(deviceInfo.getUUID());

    // If device already in device list, update it
    if (found) {
      Log.v(TAG, "Updating device: " + deviceInfo.getUUID() + " " + deviceInfo.getName());
      this.update(deviceInfo);
      // UUID is not in list, but serial number might
    } else {
      // UUID not found, check serial number. If found remove old device
      String old_uuid = _serialUuidTable.get(deviceInfo.getSerialNumber());
      // The same serial number under a new UUID is treated as the same unit re-announced. The
      // stale entry is only dropped from the map: it is not disconnected as remove(String) would
      // do.
      DeviceManager old = null;
      if (old_uuid != null) {
        // found -> remove old device (has different UUID)
        Log.v(TAG, "Removing device: " + old_uuid);
        old = _deviceMap.remove(old_uuid);
      }

      // Add to device list with UUID key
      Log.v(TAG, "Adding device: " + deviceInfo.getUUID() + " " + deviceInfo.getName());
      _deviceMap.put(deviceInfo.getUUID(), new DeviceManager(deviceInfo));
      // Overwrites the serial's previous UUID, so each serial maps to at most one stored device.
      _serialUuidTable.put(deviceInfo.getSerialNumber(), deviceInfo.getUUID());

      try {
        // The flag is true when the entry reports eNotBound and is new, or is a re-announced unit
        // that was not eNotBound before (as in update).
        _observer.onDeviceListChanged(deviceInfo.getXiaoweiBindState() == XiaoweiBindState.eNotBound
            && (old == null || old.getDeviceRowEntry().getXiaoweiBindState() != XiaoweiBindState.eNotBound));
      } catch (NullPointerException e) {
        // This also swallows a NullPointerException thrown from inside the observer callback, not
        // only an unset observer.
        Log.v(TAG, "NullPointerException: Observer might be null");
      }

      return true;
    }

    return false;
  }

  /**
   * Update an existing device already in device list
   * 
   * @param deviceInfo New information for existing device
   */
  public void update(DeviceRowEntry deviceInfo) {

    // Precondition: deviceInfo's UUID must already be in the map, otherwise device is null below.
    // add() calls this only after checking containsKey.
    boolean isEqual;
    boolean newNotBounded = false;

    // Find existing device's DeviceManager by UUID of request device
    DeviceManager device = _deviceMap.get(deviceInfo.getUUID());
    // Check if DeviceRowEntries are identical == same device
    isEqual = device.getDeviceRowEntry().equals(deviceInfo);

    // Only do something, if device entry to update is different to existing entry
    if (!isEqual) {
      // Check whether multiroom is supported in the first place
      if (device.getDeviceRowEntry().getMultiroomSupported()) {
        // Even though it was, we still need to check if the device info we got now also contains a new
        // one
        if (!deviceInfo.getMultiroomSupported()) {
          // It did not contain multiroom support, so we copy the info that was previously saved in the
          // device
          deviceInfo.setGroup(device.getDeviceRowEntry().getGroup());
          // Group and transcoder info survive an update that lacks multiroom data. Example: stored
          // entry has a group and transcoder true, new entry has multiroom false, so both are
          // copied over.
          deviceInfo.setTranscoder(device.getDeviceRowEntry().isTranscoder());
        }
        // Once an entry has reported multiroom support, the flag stays true for all later updates.
        deviceInfo.setMultiroomSupported(true);
      }
      // check if the xiaowei bind state has changed to NOT bound
      if (device.getDeviceRowEntry().getXiaoweiBindState() != deviceInfo.getXiaoweiBindState()) {
        if (deviceInfo.getXiaoweiBindState() == XiaoweiBindState.eNotBound) {
          // Set only when the bind state actually changed and the new state is eNotBound. An
          // unchanged eNotBound state leaves it false.
          newNotBounded = true;
        }
      }
      // Store updated DeviceRowEntry in DeviceManager
      device.setDeviceRowEntry(deviceInfo);
    }

    try {
      // The observer is notified even when the entries were equal and nothing was stored.
      _observer.onDeviceListChanged(newNotBounded);
    } catch (NullPointerException e) {
      Log.v(TAG, "NullPointerException: Observer might be null");
    }
  }

  /**
   * Remove a device from device map
   * 
   * @param device DeviceManager of device to remove
   */
  public void remove(DeviceManager device) {
    Log.v(TAG, "remove() DeviceManager name: " + device.getDeviceRowEntry().getName() + " uuuid: "
               + device.getDeviceRowEntry().getUUID());
    this.remove(device.getDeviceRowEntry().getUUID());
  }

  /**
   * Remove a Device from device map
   * 
   * @param uuid UUID identifying the Device to remove
   */
  public void remove(String uuid) {
    Log.v(TAG, "remove() String uuuid: " + uuid);

    // Get device with given UUID
    DeviceManager device = _deviceMap.get(uuid);
    if (device != null) {
      // Remove device from device list once it is disconnected
      Log.v(TAG, "disconnecting device...");
      boolean disconnected = device.browser().disconnect(true, true);
      Log.v(TAG, "disconnected: " + disconnected);
      // The device stays in both maps if disconnect fails, yet the observer below is still
      // notified.
      if (disconnected) {
        _deviceMap.remove(uuid);
        _serialUuidTable.remove(device.getDeviceRowEntry().getSerialNumber());
        Log.v(TAG, "device removed");
      }

      try {
        _observer.onDeviceListChanged(false);
      } catch (NullPointerException e) {
        Log.v(TAG, "NullPointerException: Observer might be null");
      }
    }

  }

  /**
   * Remove all devices from device list
   */
  public void clearAll() {
    // Reset must run before the clear, because getAll() would return an empty list afterwards.
    this.resetAll();
    // Remove all devices from device list
    this._deviceMap.clear();
    this._serialUuidTable.clear();
  }

  /**
   * Resets all devices from device list
   */
  public void resetAll() {
    ArrayList<DeviceManager> list = this.getAll();
    for (DeviceManager device : list) {
      device.reset(true);
    }
  }

  /**
   * Connect to current device and all found devices in async mode
   */
  public void connectAll() {

    // Get all devices for calling connect
    ArrayList<DeviceManager> tmpDevicelist = this.getAll();
    if (_currentDevice != null) {
      // The current device is connected first. list.remove() matches by equals(), so only one
      // matching entry is skipped.
      _currentDevice.connectAsync();
      // Remove current device from the list. Current device does not need to be connected again.
      tmpDevicelist.remove(_currentDevice);
    }

    // Connect to all remaining devices
    for (DeviceManager device : tmpDevicelist) {
      device.connectAsync();
    }
  }

  /**
   * Disconnects all devices
   */
  public void disconnectAll() {

    // Get all devices for calling disconnect
    ArrayList<DeviceManager> tmpDevicelist = this.getAll();

    // Disconnect all devices
    for (DeviceManager device : tmpDevicelist) {
      // false is passed to every device, unlike remove(), which disconnects with (true, true).
      device.disconnectAsync(false);
    }
  }

  /**
   * Print all devices
   */
  public void printAll() {
    Log.v(TAG, "printAll() --------------------------------------------------");
    ArrayList<DeviceManager> list = this.getAll();
    for (DeviceManager device : list) {
      Log.v(TAG, "printAll()  name: " + device.getDeviceRowEntry().getName());
      Log.v(TAG, "printAll()    ip: " + device.getDeviceRowEntry().getIpAddress());
      Log.v(TAG, "printAll()  uuid: " + device.getDeviceRowEntry().getUUID());
      Log.v(TAG, "printAll() suuid: " + device.getDeviceRowEntry().getSourceUUID());
      Log.v(TAG, "printAll()  hash: " + device.getDeviceRowEntry().hashCode());
    }
  }

  /**
   * Returns a DeviceManager for given id
   * 
   * @param uuid UUID to look up
   * @return DeviceManager or null, if not found
   */
  public DeviceManager get(String uuid) {
    Log.v(TAG, "DeviceManager get(" + uuid + ")");
    return _deviceMap.get(uuid);
  }

  /**
   * Returns the DeviceManager at device list position index
   * 
   * @param index index in device list
   * @return DeviceManager at the given position
   */
  public DeviceManager get(int index) {
    // use toArray to access the values by index
    return (DeviceManager) _deviceMap.values().toArray()[index];
  }

  /**
   * Get all devices in list
   * 
   * @return list with DeviceManager
   */
  public ArrayList<DeviceManager> getAll() {
    // Returns a copy, so callers can iterate while other threads add or remove devices.
    return new ArrayList<DeviceManager>(_deviceMap.values());
  }

  /**
   * Checks if DeviceContainer contains device
   * 
   * @param id UUID to search for
   * @return true if a device with this UUID is stored
   */
  public boolean contains(String id) {
    return _deviceMap.containsKey(id);
  }

  /**
   * Checks if DeviceContainer contains device
   * 
   * @param device DeviceManager to search for
   * @return true if the device is stored
   */
  public boolean contains(DeviceManager device) {
    return _deviceMap.containsValue(device);
  }

  /**
   * Returns list of device with matching parent UUID
   * 
   * @param parentId UUID of parent to search for
   * @return list of DeviceManager
   */
  public List<DeviceManager> getByParent(String parentId) {
    List<DeviceManager> subGroup = new ArrayList<DeviceManager>();
    ArrayList<DeviceManager> tmpList = this.getAll();
    for (DeviceManager device : tmpList) {
      if (device.hasParent()) {
        // Only devices with hasParent() are checked, so getParentUUID() is consulted only for
        // them.
        if (device.getParentUUID().equals(parentId)) {
          subGroup.add(device);
        }
      }
    }
    return subGroup;
  }

  /**
   * Get number of devices currently in DeviceContainer
   * 
   * @return number of devices
   */
  public int size() {
    return _deviceMap.size();
  }

  /**
   * Converts current DeviceMap into a sorted and grouped list. Parents and children are close together in
   * this list.
   * 
   * @return list with DeviceManager
   */
  public List<DeviceManager> toSortedGroupedList() {

    // Create new list here
    List<DeviceManager> sortedList = new ArrayList<DeviceManager>();

    // List with all devices which have no parents
    List<DeviceManager> parents = new ArrayList<DeviceManager>();

    // isAlive() is the same call pingAll() runs on the thread pool, here executed inline for every
    // device.
    for (DeviceManager device : _deviceMap.values()) {
      // only alive devices are taken into account
      if (device.isAlive()) {
        if (!device.hasParent()) {
          // add parent devices to their parents list --> list for grouping
          parents.add(device);
        } else {

          // If device has parent but parent is not in devicelist yet, add device directly to its own list.
          if ((device.getParent() == null) || device.getParent().isDead()) {
            parents.add(device);
          }
        }
      }
    }

    for (DeviceManager parent : parents) {
      // add parents and their children only when they are alive
      if (!parent.isDead()) {
        // first add the parent then its children
        sortedList.add(parent);
        if (parent.hasChild()) {
          // add child devices after their parent
          for (DeviceManager child : parent.getChildList()) {
            if (!child.isDead()) {
              sortedList.add(child);
            }
          }
        }
      }
    }

    Log.v(TAG, "toSortedGroupedList() size: " + sortedList.size());
    return sortedList;
  }

  /**
   * Returns the current/active device
   * 
   * @return DeviceManager of active device
   */
  public DeviceManager getCurrentDevice() {
    return _currentDevice;
  }

  /**
   * Sets the active device via DeviceManager
   * 
   * @param device DeviceManager of device to set as active device
   */
  public void setCurrentDevice(DeviceManager device) {
    this._currentDevice = device;
  }

  /**
   * Ping all devices
   */
  public void pingAll() {
    for (final DeviceManager dm : this.getAll()) {
      // create thread for each isAlive()
      pingThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          if (dm != null) {
            dm.isAlive();
          }
        }
      });
    }
  }

  /**
   * Ping all devices and remove them if not alive
   */
  public void pingAllAndRemove() {
    for (final DeviceManager dm : this.getAll()) {
      // create thread for each isAlive()
      pingThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          if (dm != null) {
            // isAlive() is called first so that isDead() below reflects a fresh ping result.
            dm.isAlive();

            // Remove device when not alive anymore
            if (dm.isDead()) {
              remove(dm);
            }
          }
        }
      });
    }
  }

  /**
   * Check if the device with the given UUID is the active/current device
   * 
   * @param uuid UUID to compare
   * @return true if the current device has this UUID
   */
  public static boolean isCurrentDevice(String uuid) {
    DeviceManager current = instance()._currentDevice;
    if ((current != null) && (uuid != null)) {
      // compareTo returning 0 means the two UUID strings are identical. Returns false if either
      // the current device or uuid is null.
      if (0 == current.getDeviceRowEntry().getUUID().compareTo(uuid)) {
        return true;
      }
    }
    return false;
  }
}
