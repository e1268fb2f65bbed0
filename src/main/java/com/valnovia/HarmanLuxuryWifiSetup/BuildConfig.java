package com.valnovia.HarmanLuxuryWifiSetup;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valnovia.HarmanLuxuryWifiSetup";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 210000112;
  public static final String VERSION_NAME = "2.1.112-68357b1-g5029eea";
}
