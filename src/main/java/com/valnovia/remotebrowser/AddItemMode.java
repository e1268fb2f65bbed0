/*
 * Maps the two native add-item modes to Java constants and back. swigValue gives the native
 * integer, and swigToEnum turns an integer from native code into its constant.
 */
package com.valnovia.remotebrowser;

/**
 * Constant values come from native code at class load, so they may differ from the ordinals.
 */
public enum AddItemMode {
  eAddItemModeAppend(RemoteBrowserWrapperJNI.eAddItemModeAppend_get()),
  eAddItemModeInsert(RemoteBrowserWrapperJNI.eAddItemModeInsert_get());

  public final int swigValue() {
    return swigValue;
  }

  public static AddItemMode swigToEnum(int swigValue) {
    AddItemMode[] swigValues = AddItemMode.class.getEnumConstants();
    // Fast path when the native value equals the constant's position; otherwise every constant is
    // compared.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (AddItemMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // An integer that no constant carries is an error, not a null.
    throw new IllegalArgumentException("No enum " + AddItemMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private AddItemMode() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Used by both constants; it also sets SwigNext.next one past this value, which only the
   * no-argument constructor reads.
   */
  @SuppressWarnings("unused")
  private AddItemMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private AddItemMode(AddItemMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
