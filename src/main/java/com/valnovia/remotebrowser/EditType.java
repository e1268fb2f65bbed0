/*
 * Lists the eight kinds of editor native code can name, as Java constants carrying the native
 * integer; swigToEnum turns a native integer back into one of them.
 */
package com.valnovia.remotebrowser;

/**
 * Constant values come from native code at class load, so they may differ from the ordinals.
 */
public enum EditType {
  eEditTypeNone(RemoteBrowserWrapperJNI.eEditTypeNone_get()),
  eEditTypeCheckBox(RemoteBrowserWrapperJNI.eEditTypeCheckBox_get()),
  eEditTypeNumber(RemoteBrowserWrapperJNI.eEditTypeNumber_get()),
  eEditTypeIPAddress(RemoteBrowserWrapperJNI.eEditTypeIPAddress_get()),
  eEditTypeString(RemoteBrowserWrapperJNI.eEditTypeString_get()),
  eEditTypePassword(RemoteBrowserWrapperJNI.eEditTypePassword_get()),
  eEditTypeSlider(RemoteBrowserWrapperJNI.eEditTypeSlider_get()),
  eEditTypeRadioBox(RemoteBrowserWrapperJNI.eEditTypeRadioBox_get());

  public final int swigValue() {
    return swigValue;
  }

  public static EditType swigToEnum(int swigValue) {
    EditType[] swigValues = EditType.class.getEnumConstants();
    // Example: if eEditTypeSlider has native value 6, swigToEnum(6) checks position 6, finds the
    // match and returns at once; a value that differs from its position is found by the loop.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EditType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Unknown integers throw IllegalArgumentException naming the class and the value.
    throw new IllegalArgumentException("No enum " + EditType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EditType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EditType(int swigValue) {
    // All eight constants use this constructor; the counter it sets is read only by the
    // no-argument one.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EditType(EditType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holds the running counter in a nested class, so the constructors can use it while the enum's
   * constants are still being built.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
