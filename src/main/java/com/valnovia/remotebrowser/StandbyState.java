/*
 * Three standby states whose integer codes are read from native code when the enum loads.
 * swigValue passes a code to native calls, and swigToEnum turns a native code back into a
 * constant.
 */
package com.valnovia.remotebrowser;

/**
 * Constant values come from native code at class load, so they may differ from the ordinals.
 */
public enum StandbyState {
  eStandbyStateOnline(RemoteBrowserWrapperJNI.eStandbyStateOnline_get()),
  eStandbyStateNetworkStandby(RemoteBrowserWrapperJNI.eStandbyStateNetworkStandby_get()),
  eStandbyStateOffline(RemoteBrowserWrapperJNI.eStandbyStateOffline_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the constant at index swigValue if its stored code matches, otherwise the first
   * constant holding that code. A code that no constant holds raises IllegalArgumentException.
   */
  public static StandbyState swigToEnum(int swigValue) {
    StandbyState[] swigValues = StandbyState.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (StandbyState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + StandbyState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private StandbyState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private StandbyState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private StandbyState(StandbyState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because enum constructors may not touch the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
