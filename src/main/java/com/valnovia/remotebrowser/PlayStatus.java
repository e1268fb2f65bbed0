/*
 * Exposes a native play-status record to Java through JNI. Each instance holds the address of a
 * native object, and every accessor passes that address and this wrapper to a
 * RemoteBrowserWrapperJNI call that reads or writes one field. Enum fields cross the boundary as
 * integers, using swigValue going in and swigToEnum coming out, and the nested MqaInfo crosses as
 * its own native address. The public no-argument constructor allocates a native object that this
 * wrapper owns, and delete (called directly or from finalize) releases it at most once, then sets
 * the address to zero.
 */
package com.valnovia.remotebrowser;

public class PlayStatus {
  /**
   * Native address of the wrapped object; zero means there is none, either because the object was
   * deleted or because the wrapper was built around a null address.
   */
  private transient long swigCPtr;
  /**
   * Ownership flag: only when true does delete ask the native side to free the object.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native address; callers pass false for memory owned elsewhere, as
   * get_mqaInfo does for the nested record.
   */
  protected PlayStatus(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to address 0, so callers can hand an absent object to native code without
   * a null check.
   */
  protected static long getCPtr(PlayStatus obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  // Frees the native object only when this wrapper owns it.
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native free, so a second call, including the one from
        // finalize, cannot free the same memory again.
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_PlayStatus(swigCPtr);
      }
      // The address is zeroed even for non-owning wrappers, so a deleted wrapper no longer refers
      // to the native object.
      swigCPtr = 0;
    }
  }

  public PlayStatus() {
    // The address from new_PlayStatus is adopted with ownership true, so this wrapper is
    // responsible for freeing it.
    this(RemoteBrowserWrapperJNI.new_PlayStatus(), true);
  }

  /**
   * Resets the fields on the native side; the wrapper keeps the same address.
   */
  public void clear() {
    RemoteBrowserWrapperJNI.PlayStatus_clear(swigCPtr, this);
  }

  public void set_source(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__source_set(swigCPtr, this, value);
  }

  public String get_source() {
    return RemoteBrowserWrapperJNI.PlayStatus__source_get(swigCPtr, this);
  }

  public void set_serviceName(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__serviceName_set(swigCPtr, this, value);
  }

  public String get_serviceName() {
    return RemoteBrowserWrapperJNI.PlayStatus__serviceName_get(swigCPtr, this);
  }

  public void set_title(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__title_set(swigCPtr, this, value);
  }

  public String get_title() {
    return RemoteBrowserWrapperJNI.PlayStatus__title_get(swigCPtr, this);
  }

  public void set_mimeType(MimeType value) {
    // A null value throws NullPointerException at swigValue, before any native call is made.
    RemoteBrowserWrapperJNI.PlayStatus__mimeType_set(swigCPtr, this, value.swigValue());
  }

  public MimeType get_mimeType() {
    // The stored integer is turned back into a MimeType; the same round trip is used for repeat,
    // playState and random.
    return MimeType.swigToEnum(RemoteBrowserWrapperJNI.PlayStatus__mimeType_get(swigCPtr, this));
  }

  public void set_repeat(RepeatMode value) {
    RemoteBrowserWrapperJNI.PlayStatus__repeat_set(swigCPtr, this, value.swigValue());
  }

  public RepeatMode get_repeat() {
    return RepeatMode.swigToEnum(RemoteBrowserWrapperJNI.PlayStatus__repeat_get(swigCPtr, this));
  }

  public void set_playState(PlayState value) {
    RemoteBrowserWrapperJNI.PlayStatus__playState_set(swigCPtr, this, value.swigValue());
  }

  public PlayState get_playState() {
    return PlayState.swigToEnum(RemoteBrowserWrapperJNI.PlayStatus__playState_get(swigCPtr, this));
  }

  public void set_random(RandomMode value) {
    RemoteBrowserWrapperJNI.PlayStatus__random_set(swigCPtr, this, value.swigValue());
  }

  public RandomMode get_random() {
    return RandomMode.swigToEnum(RemoteBrowserWrapperJNI.PlayStatus__random_get(swigCPtr, this));
  }

  public void set_availableControls(long value) {
    RemoteBrowserWrapperJNI.PlayStatus__availableControls_set(swigCPtr, this, value);
  }

  public long get_availableControls() {
    return RemoteBrowserWrapperJNI.PlayStatus__availableControls_get(swigCPtr, this);
  }

  public void set_queueIndex(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__queueIndex_set(swigCPtr, this, value);
  }

  public int get_queueIndex() {
    return RemoteBrowserWrapperJNI.PlayStatus__queueIndex_get(swigCPtr, this);
  }

  public void set_queueLength(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__queueLength_set(swigCPtr, this, value);
  }

  public int get_queueLength() {
    return RemoteBrowserWrapperJNI.PlayStatus__queueLength_get(swigCPtr, this);
  }

  public void set_metaType(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaType_set(swigCPtr, this, value);
  }

  public String get_metaType() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaType_get(swigCPtr, this);
  }

  public void set_metaAlbumartUrl(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaAlbumartUrl_set(swigCPtr, this, value);
  }

  public String get_metaAlbumartUrl() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaAlbumartUrl_get(swigCPtr, this);
  }

  public void set_metaArtist(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaArtist_set(swigCPtr, this, value);
  }

  public String get_metaArtist() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaArtist_get(swigCPtr, this);
  }

  public void set_metaAlbum(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaAlbum_set(swigCPtr, this, value);
  }

  public String get_metaAlbum() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaAlbum_get(swigCPtr, this);
  }

  public void set_metaGenre(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaGenre_set(swigCPtr, this, value);
  }

  public String get_metaGenre() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaGenre_get(swigCPtr, this);
  }

  public void set_contextPath(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__contextPath_set(swigCPtr, this, value);
  }

  public String get_contextPath() {
    return RemoteBrowserWrapperJNI.PlayStatus__contextPath_get(swigCPtr, this);
  }

  public void set_liveStream(boolean value) {
    RemoteBrowserWrapperJNI.PlayStatus__liveStream_set(swigCPtr, this, value);
  }

  public boolean get_liveStream() {
    return RemoteBrowserWrapperJNI.PlayStatus__liveStream_get(swigCPtr, this);
  }

  public void set_playTime(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__playTime_set(swigCPtr, this, value);
  }

  public int get_playTime() {
    return RemoteBrowserWrapperJNI.PlayStatus__playTime_get(swigCPtr, this);
  }

  public void set_instance(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__instance_set(swigCPtr, this, value);
  }

  public int get_instance() {
    return RemoteBrowserWrapperJNI.PlayStatus__instance_get(swigCPtr, this);
  }

  public void set_trackTime(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__trackTime_set(swigCPtr, this, value);
  }

  public int get_trackTime() {
    return RemoteBrowserWrapperJNI.PlayStatus__trackTime_get(swigCPtr, this);
  }

  public void set_samplerate(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__samplerate_set(swigCPtr, this, value);
  }

  public int get_samplerate() {
    return RemoteBrowserWrapperJNI.PlayStatus__samplerate_get(swigCPtr, this);
  }

  public void set_bitrate(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__bitrate_set(swigCPtr, this, value);
  }

  public int get_bitrate() {
    return RemoteBrowserWrapperJNI.PlayStatus__bitrate_get(swigCPtr, this);
  }

  public void set_channels(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__channels_set(swigCPtr, this, value);
  }

  public int get_channels() {
    return RemoteBrowserWrapperJNI.PlayStatus__channels_get(swigCPtr, this);
  }

  public void set_bps(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__bps_set(swigCPtr, this, value);
  }

  public int get_bps() {
    return RemoteBrowserWrapperJNI.PlayStatus__bps_get(swigCPtr, this);
  }

  public void set_codec(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__codec_set(swigCPtr, this, value);
  }

  public String get_codec() {
    return RemoteBrowserWrapperJNI.PlayStatus__codec_get(swigCPtr, this);
  }

  public void set_mqaInfo(MqaInfo value) {
    // Passes both the native address from MqaInfo.getCPtr and the MqaInfo wrapper itself to the
    // native setter.
    RemoteBrowserWrapperJNI.PlayStatus__mqaInfo_set(swigCPtr, this, MqaInfo.getCPtr(value), value);
  }

  // The returned wrapper does not own the native memory.
  public MqaInfo get_mqaInfo() {
    // The native getter returns the address of the nested MqaInfo record, or 0 when there is none.
    long cPtr = RemoteBrowserWrapperJNI.PlayStatus__mqaInfo_get(swigCPtr, this);
    // A zero address becomes null here instead of a wrapper around address 0.
    return (cPtr == 0) ? null : new MqaInfo(cPtr, false);
  }

}
