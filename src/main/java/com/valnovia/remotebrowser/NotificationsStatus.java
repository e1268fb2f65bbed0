/*
 * Wraps a native notifications record with a path, a caption and a list of text lines. The text
 * list crosses the boundary as a StringVector pointer rather than being copied into Java
 * collections. The public constructor owns its record, and delete or finalize frees it once.
 */
package com.valnovia.remotebrowser;

public class NotificationsStatus {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected NotificationsStatus(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(NotificationsStatus obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_NotificationsStatus(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set_path(String value) {
    RemoteBrowserWrapperJNI.NotificationsStatus__path_set(swigCPtr, this, value);
  }

  public String get_path() {
    return RemoteBrowserWrapperJNI.NotificationsStatus__path_get(swigCPtr, this);
  }

  public void set_caption(String value) {
    RemoteBrowserWrapperJNI.NotificationsStatus__caption_set(swigCPtr, this, value);
  }

  public String get_caption() {
    return RemoteBrowserWrapperJNI.NotificationsStatus__caption_get(swigCPtr, this);
  }

  public void set_text(StringVector value) {
    // Passes the vector's pointer, or 0 for null, along with the wrapper itself.
    RemoteBrowserWrapperJNI.NotificationsStatus__text_set(swigCPtr, this, StringVector.getCPtr(value), value);
  }

  public StringVector get_text() {
    // A pointer of 0 from native code yields null instead of a wrapper.
    long cPtr = RemoteBrowserWrapperJNI.NotificationsStatus__text_get(swigCPtr, this);
    // The returned StringVector does not own the list, so deleting it frees nothing.
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }

  public NotificationsStatus() {
    this(RemoteBrowserWrapperJNI.new_NotificationsStatus(), true);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.NotificationsStatus_clear(swigCPtr, this);
  }

}
