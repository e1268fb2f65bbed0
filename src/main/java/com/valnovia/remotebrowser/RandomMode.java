/*
 * Maps the native random setting, disabled or enabled, to Java constants and back through
 * swigValue and swigToEnum.
 */
package com.valnovia.remotebrowser;

/**
 * Constant values come from native code at class load, so they may differ from the ordinals.
 */
public enum RandomMode {
  eRandomDisabled(RemoteBrowserWrapperJNI.eRandomDisabled_get()),
  eRandomEnabled(RemoteBrowserWrapperJNI.eRandomEnabled_get());

  public final int swigValue() {
    return swigValue;
  }

  public static RandomMode swigToEnum(int swigValue) {
    RandomMode[] swigValues = RandomMode.class.getEnumConstants();
    // With native values 0 and 1 in this order the index check returns directly; otherwise the
    // loop compares both constants.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RandomMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Any other integer throws.
    throw new IllegalArgumentException("No enum " + RandomMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RandomMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RandomMode(int swigValue) {
    // Both constants use this constructor; the counter is read only by the no-argument one.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RandomMode(RandomMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
