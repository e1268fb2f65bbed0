/*
 * Undefined, list and grid view types with native-supplied integer codes. They are converted in
 * both directions for the view-type callback and other native calls.
 */
package com.valnovia.remotebrowser;

/**
 * Constant values come from native code at class load, so they may differ from the ordinals.
 */
public enum ViewType {
  eViewTypeUndefined(RemoteBrowserWrapperJNI.eViewTypeUndefined_get()),
  eViewTypeList(RemoteBrowserWrapperJNI.eViewTypeList_get()),
  eViewTypeGrid(RemoteBrowserWrapperJNI.eViewTypeGrid_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Negative or too-large codes skip the index shortcut and go straight to the scan. For example,
   * if eViewTypeGrid's native code were 7, swigToEnum(7) would be found by the scan; a code
   * matching nothing throws IllegalArgumentException.
   */
  public static ViewType swigToEnum(int swigValue) {
    ViewType[] swigValues = ViewType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ViewType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ViewType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ViewType() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Used by all three constants. It also moves SwigNext.next past the value, which only the
   * no-argument constructor reads.
   */
  @SuppressWarnings("unused")
  private ViewType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ViewType(ViewType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
