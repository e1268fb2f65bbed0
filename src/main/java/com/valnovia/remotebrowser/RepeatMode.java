/*
 * Maps native repeat-mode integers to Java constants and back. Each constant stores the value
 * fetched from native code, swigValue returns it, and swigToEnum finds the constant for a native
 * integer.
 */
package com.valnovia.remotebrowser;

/**
 * Constant values come from native code at class load, so they may differ from the ordinals.
 */
public enum RepeatMode {
  eRepeatUndefined(RemoteBrowserWrapperJNI.eRepeatUndefined_get()),
  eRepeatOff(RemoteBrowserWrapperJNI.eRepeatOff_get()),
  eRepeatOne(RemoteBrowserWrapperJNI.eRepeatOne_get()),
  eRepeatAll(RemoteBrowserWrapperJNI.eRepeatAll_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the value as an array index first, then scans every constant, and throws
   * IllegalArgumentException for an unknown value. Example: with values 0 to 3, input 2 is
   * returned from index 2 directly; with values 10 to 13, input 11 fails the bounds test and is
   * found by the scan.
   */
  public static RepeatMode swigToEnum(int swigValue) {
    RepeatMode[] swigValues = RepeatMode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RepeatMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + RepeatMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RepeatMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RepeatMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RepeatMode(RepeatMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
