/*
 * Wraps a native media description record. Each getter and setter copies one field across
 * RemoteBrowserWrapperJNI on every call, and nothing is cached on the Java side. Wrappers built by
 * the public constructors own their native record and free it in delete or finalize, while assign
 * returns a non-owning wrapper. The MIME type field crosses the boundary as an int and is
 * converted with MimeType.swigValue and MimeType.swigToEnum.
 */
package com.valnovia.remotebrowser;

public class MediaData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MediaData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MediaData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Releases the native record at most once: ownership is dropped before the native delete, so a
    // finalize after an explicit delete does nothing. The pointer is zeroed even when this wrapper
    // did not own it.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_MediaData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MediaData() {
    this(RemoteBrowserWrapperJNI.new_MediaData__SWIG_0(), true);
  }

  public MediaData(MediaData arg0) {
    // Copy constructor: the result owns whatever pointer the native copy call returns.
    this(RemoteBrowserWrapperJNI.new_MediaData__SWIG_1(MediaData.getCPtr(arg0), arg0), true);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.MediaData_clear(swigCPtr, this);
  }

  public MediaData assign(MediaData arg0) {
    // The returned wrapper has ownership false, so deleting or finalizing it never frees the
    // native record it points to.
    return new MediaData(RemoteBrowserWrapperJNI.MediaData_assign(swigCPtr, this, MediaData.getCPtr(arg0), arg0), false);
  }

  public void set_mimeTypeStr(String value) {
    RemoteBrowserWrapperJNI.MediaData__mimeTypeStr_set(swigCPtr, this, value);
  }

  public String get_mimeTypeStr() {
    return RemoteBrowserWrapperJNI.MediaData__mimeTypeStr_get(swigCPtr, this);
  }

  public void set_mimeType(MimeType value) {
    // A null value throws NullPointerException before any native call is made.
    RemoteBrowserWrapperJNI.MediaData__mimeType_set(swigCPtr, this, value.swigValue());
  }

  public MimeType get_mimeType() {
    // Throws IllegalArgumentException when the native code matches no MimeType constant.
    return MimeType.swigToEnum(RemoteBrowserWrapperJNI.MediaData__mimeType_get(swigCPtr, this));
  }

  public void set_codec(String value) {
    RemoteBrowserWrapperJNI.MediaData__codec_set(swigCPtr, this, value);
  }

  public String get_codec() {
    return RemoteBrowserWrapperJNI.MediaData__codec_get(swigCPtr, this);
  }

  public void set_playUri(String value) {
    RemoteBrowserWrapperJNI.MediaData__playUri_set(swigCPtr, this, value);
  }

  public String get_playUri() {
    return RemoteBrowserWrapperJNI.MediaData__playUri_get(swigCPtr, this);
  }

  public void set_title(String value) {
    RemoteBrowserWrapperJNI.MediaData__title_set(swigCPtr, this, value);
  }

  public String get_title() {
    return RemoteBrowserWrapperJNI.MediaData__title_get(swigCPtr, this);
  }

  public void set_artist(String value) {
    RemoteBrowserWrapperJNI.MediaData__artist_set(swigCPtr, this, value);
  }

  public String get_artist() {
    return RemoteBrowserWrapperJNI.MediaData__artist_get(swigCPtr, this);
  }

  public void set_album(String value) {
    RemoteBrowserWrapperJNI.MediaData__album_set(swigCPtr, this, value);
  }

  public String get_album() {
    return RemoteBrowserWrapperJNI.MediaData__album_get(swigCPtr, this);
  }

  public void set_albumArtUri(String value) {
    RemoteBrowserWrapperJNI.MediaData__albumArtUri_set(swigCPtr, this, value);
  }

  public String get_albumArtUri() {
    return RemoteBrowserWrapperJNI.MediaData__albumArtUri_get(swigCPtr, this);
  }

}
