/*
 * Maps three bind states to int codes read from native code at class load, and converts codes back
 * to constants.
 */
package com.valnovia.remotebrowser;

public enum XiaoweiBindState {
	eNotAvailable(RemoteBrowserWrapperJNI.eNotAvailable_get()),
	eNotBound(RemoteBrowserWrapperJNI.eNotBound_get()),
	eBound(RemoteBrowserWrapperJNI.eBound_get());

	  public final int swigValue() {
	    return swigValue;
	  }

	  public static XiaoweiBindState swigToEnum(int swigValue) {
	    XiaoweiBindState[] swigValues = XiaoweiBindState.class.getEnumConstants();
	    // When codes match declaration positions, the array is indexed directly. Otherwise a
	    // linear scan runs, and an unknown code throws. For example, if eBound's code is 2, code 2
	    // returns eBound without a scan.
	    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
	      return swigValues[swigValue];
	    for (XiaoweiBindState swigEnum : swigValues)
	      if (swigEnum.swigValue == swigValue)
	        return swigEnum;
	    throw new IllegalArgumentException("No enum " + XiaoweiBindState.class + " with value " + swigValue);
	  }

	  @SuppressWarnings("unused")
	  private XiaoweiBindState() {
	    this.swigValue = SwigNext.next++;
	  }

	  @SuppressWarnings("unused")
	  private XiaoweiBindState(int swigValue) {
	    this.swigValue = swigValue;
	    // Records the following code, so a later constant without an explicit value would come
	    // after this one.
	    SwigNext.next = swigValue+1;
	  }

	  @SuppressWarnings("unused")
	  private XiaoweiBindState(XiaoweiBindState swigEnum) {
	    this.swigValue = swigEnum.swigValue;
	    SwigNext.next = this.swigValue+1;
	  }

	  private final int swigValue;

	  private static class SwigNext {
	    private static int next = 0;
	  }
}
