package com.valnovia.HarmanLuxuryWifiSetup.data;

/**
 * Speaker models the UI has images for; none when the model is not known.
 */
public enum DeviceModelEnum {
    none,
    cit_100,
    cit_one,
    cit_300,
    cit_500,
    cit_bar,
    cit_tower,
    cit_multibeam,
    cit_adapt,
    cit_surround,
    cit_radiance,
    cit_oasis,
    jbl_l75ms,
    jbl_4305p
}
