/*
 * Picks which devices the about screen lists and which title it shows.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.about;

public enum AboutMode {
    SPECIFIC, XIAOWEI_UNBINDED, XIAOWEI_ALL
}
