/*
 * Gives the three native link states as Java constants. swigValue hands the integer back to native
 * code, and swigToEnum reads one coming from it.
 */
package com.valnovia.remotebrowser;

/**
 * Constant values come from native code at class load, so they may differ from the ordinals.
 */
public enum ConnectionState {
  eConnectionStateDisconnected(RemoteBrowserWrapperJNI.eConnectionStateDisconnected_get()),
  eConnectionStateConnecting(RemoteBrowserWrapperJNI.eConnectionStateConnecting_get()),
  eConnectionStateConnected(RemoteBrowserWrapperJNI.eConnectionStateConnected_get());

  public final int swigValue() {
    return swigValue;
  }

  public static ConnectionState swigToEnum(int swigValue) {
    ConnectionState[] swigValues = ConnectionState.class.getEnumConstants();
    // When the native values run 0, 1, 2 in declaration order, the index check finds the constant
    // at once; any other value falls to the linear search.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ConnectionState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Throws for an integer no constant carries, so callers never get null.
    throw new IllegalArgumentException("No enum " + ConnectionState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ConnectionState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ConnectionState(int swigValue) {
    // Each constant takes this constructor; SwigNext.next only matters to the no-argument one.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ConnectionState(ConnectionState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
