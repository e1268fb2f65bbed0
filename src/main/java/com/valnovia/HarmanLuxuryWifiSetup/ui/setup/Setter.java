package com.valnovia.HarmanLuxuryWifiSetup.ui.setup;

import java.util.ArrayList;

/**
 * Interface for the low-level setup implementations
 */
public interface Setter {

    /**
     * Callback to pass back to setter implementation from setter activity
     */
    interface DeviceSetterListener {

        /**
         * Called when the setter is prepared and ready for setup
         */
        void onSetterPrepared();

        /**
         * Called when the connection status between application and the device is changed
         *
         * @param connected true if the device is connected, otherwise false
         */
        void onDeviceConnected(boolean connected);

        /**
         * Called when list of available WiFi networks is fetched
         *
         * @param success true if wifi list fetch is successful, otherwise false
         * @param wifiList list of available wifi networks
         */
        void onWifiListFetched(boolean success, ArrayList<WifiDetails> wifiList);

        /**
         * Called when the connection status between the device and Wifi network is changed
         *
         * @param status one of WifiConnectionStatus enums
         */
        void onWifiStatusChanged(WifiConnectionStatus status);
    }

    /**
     * Enumerates all possible statuses of Wifi connection of the device
     */
    enum WifiConnectionStatus {
        idle, // initial state
        connecting, // while trying to connect to Wifi
        /**
         * connected and disconnected describe the device's link to the Wifi network. The
         * app-to-device link is reported separately through onDeviceConnected.
         */
        connected,
        disconnected,
        /**
         * This value and the two after it report why an attempt to join a Wifi network did not
         * reach connected. They arrive through onWifiStatusChanged, like the other statuses.
         */
        password_not_correct,
        network_not_found,
        json_error
    }

    /**
     * Checks if the setter is prepared for use.
     *
     * @return true if setter is prepared for connection, otherwise false
     */
    boolean isPrepared();

    /**
     * Establishes the connection between the setter and the device.
     *
     * @param device the device to connect to
     * @return true if asynchronous connection is initiated, otherwise false
     */
    boolean connect(Object device);

    /**
     * Requests list of available Wifi networks from the device.
     */
    void fetchWifiList();

    /**
     * Sends the Wifi credentials to the device.
     *
     * @param wifiNetwork name, password, and security mode of the Wifi network
     * @param password    password of the Wifi network
     */
    void setWifi(WifiDetails wifiNetwork, String password);

    /**
     * Attempts to close the setter connection.
     *
     * @param force true to close connection now, false to close it later
     */
    void close(boolean force);
}
