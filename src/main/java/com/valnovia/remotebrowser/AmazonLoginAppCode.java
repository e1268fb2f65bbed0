/*
 * Java handle to a native record of three strings: client id, redirect URI and code. Each one is
 * read and written through RemoteBrowserWrapperJNI with swigCPtr and this rather than stored in
 * Java fields. The no-argument constructor allocates the native record and owns it, while the
 * protected constructor wraps an existing pointer with whatever ownership it is given.
 */
package com.valnovia.remotebrowser;

public class AmazonLoginAppCode {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected AmazonLoginAppCode(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null object maps to pointer 0, which is what reaches native code when null is passed in.
   */
  protected static long getCPtr(AmazonLoginAppCode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_AmazonLoginAppCode(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AmazonLoginAppCode() {
    this(RemoteBrowserWrapperJNI.new_AmazonLoginAppCode(), true);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.AmazonLoginAppCode_clear(swigCPtr, this);
  }

  public void set_clientId(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginAppCode__clientId_set(swigCPtr, this, value);
  }

  public String get_clientId() {
    return RemoteBrowserWrapperJNI.AmazonLoginAppCode__clientId_get(swigCPtr, this);
  }

  public void set_redirectUri(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginAppCode__redirectUri_set(swigCPtr, this, value);
  }

  public String get_redirectUri() {
    return RemoteBrowserWrapperJNI.AmazonLoginAppCode__redirectUri_get(swigCPtr, this);
  }

  public void set_code(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginAppCode__code_set(swigCPtr, this, value);
  }

  public String get_code() {
    return RemoteBrowserWrapperJNI.AmazonLoginAppCode__code_get(swigCPtr, this);
  }

}
