/*
 * Java handle to a native alert record holding an id, caption text and a list of row entries.
 * Every accessor passes swigCPtr and this to RemoteBrowserWrapperJNI, so reads and writes go to
 * native memory rather than Java fields. delete frees that memory only if swigCMemOwn is set, then
 * zeroes the pointer so later delete or finalize calls do nothing.
 */
package com.valnovia.remotebrowser;

public class Alert {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected Alert(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Alert obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and ownership is cleared before the native delete, so an explicit call racing
   * finalize frees the pointer at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_Alert(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Alert() {
    this(RemoteBrowserWrapperJNI.new_Alert(), true);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.Alert_clear(swigCPtr, this);
  }

  public void set_alertId(String value) {
    RemoteBrowserWrapperJNI.Alert__alertId_set(swigCPtr, this, value);
  }

  public String get_alertId() {
    return RemoteBrowserWrapperJNI.Alert__alertId_get(swigCPtr, this);
  }

  public void set_captionText(String value) {
    RemoteBrowserWrapperJNI.Alert__captionText_set(swigCPtr, this, value);
  }

  public String get_captionText() {
    return RemoteBrowserWrapperJNI.Alert__captionText_get(swigCPtr, this);
  }

  public void set_alertItems(RowEntryVector value) {
    RemoteBrowserWrapperJNI.Alert__alertItems_set(swigCPtr, this, RowEntryVector.getCPtr(value), value);
  }

  public RowEntryVector get_alertItems() {
    long cPtr = RemoteBrowserWrapperJNI.Alert__alertItems_get(swigCPtr, this);
    // The vector is wrapped with cMemoryOwn false, so deleting it never frees the list held by
    // this alert; a native pointer of 0 gives null.
    return (cPtr == 0) ? null : new RowEntryVector(cPtr, false);
  }

}
