/*
 * Java handle to a native record of five strings: serial number, product id, code verifier hash,
 * scope data and scope. Every getter and setter forwards swigCPtr and this to
 * RemoteBrowserWrapperJNI, and clear runs the native clear on the same record.
 */
package com.valnovia.remotebrowser;

public class AmazonLoginDeviceInfo {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * cMemoryOwn decides whether delete frees the native record; pass false for a pointer whose
   * memory is released elsewhere.
   */
  protected AmazonLoginDeviceInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AmazonLoginDeviceInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets garbage collection release an owned record when delete was never called; the checks in
   * delete make a second call harmless.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Once swigCPtr is 0 the whole body is skipped, so calling delete twice frees the record at
    // most once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_AmazonLoginDeviceInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AmazonLoginDeviceInfo() {
    this(RemoteBrowserWrapperJNI.new_AmazonLoginDeviceInfo(), true);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo_clear(swigCPtr, this);
  }

  public void set_serialNumber(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__serialNumber_set(swigCPtr, this, value);
  }

  public String get_serialNumber() {
    return RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__serialNumber_get(swigCPtr, this);
  }

  public void set_productId(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__productId_set(swigCPtr, this, value);
  }

  public String get_productId() {
    return RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__productId_get(swigCPtr, this);
  }

  public void set_codeVerifierHash(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__codeVerifierHash_set(swigCPtr, this, value);
  }

  public String get_codeVerifierHash() {
    return RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__codeVerifierHash_get(swigCPtr, this);
  }

  public void set_scopeData(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__scopeData_set(swigCPtr, this, value);
  }

  public String get_scopeData() {
    return RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__scopeData_get(swigCPtr, this);
  }

  public void set_scope(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__scope_set(swigCPtr, this, value);
  }

  public String get_scope() {
    return RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__scope_get(swigCPtr, this);
  }

}
