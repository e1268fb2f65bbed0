/*
 * Wraps a native message record with an id, a caption and a body text, each read or written
 * through RemoteBrowserWrapperJNI on every call. The public constructor owns its native record,
 * and delete or finalize releases it at most once.
 */
package com.valnovia.remotebrowser;

public class Message {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Message(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Hands the pointer to other wrappers' native calls, with null mapped to 0.
   */
  protected static long getCPtr(Message obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Once cleared, the pointer stays 0, so repeated delete calls and the finalizer become no-ops.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_Message(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Message() {
    this(RemoteBrowserWrapperJNI.new_Message(), true);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.Message_clear(swigCPtr, this);
  }

  public void set_messageId(String value) {
    RemoteBrowserWrapperJNI.Message__messageId_set(swigCPtr, this, value);
  }

  public String get_messageId() {
    return RemoteBrowserWrapperJNI.Message__messageId_get(swigCPtr, this);
  }

  public void set_captionText(String value) {
    RemoteBrowserWrapperJNI.Message__captionText_set(swigCPtr, this, value);
  }

  public String get_captionText() {
    return RemoteBrowserWrapperJNI.Message__captionText_get(swigCPtr, this);
  }

  public void set_messageText(String value) {
    RemoteBrowserWrapperJNI.Message__messageText_set(swigCPtr, this, value);
  }

  public String get_messageText() {
    return RemoteBrowserWrapperJNI.Message__messageText_get(swigCPtr, this);
  }

}
