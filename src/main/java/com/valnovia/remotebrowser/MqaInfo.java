/*
 * Wraps a native MqaInfo record holding output and original sample rates, a custom-rate flag with
 * a text value, a creator id, a state string and a full description string. Each accessor copies a
 * single value across RemoteBrowserWrapperJNI on every call, so reads always reflect the native
 * record. The no-argument constructor owns its record, and delete or finalize frees it once.
 */
package com.valnovia.remotebrowser;

public class MqaInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Adopts a pointer produced elsewhere. With cMemoryOwn false, this wrapper never frees the
   * native record.
   */
  protected MqaInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MqaInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero pointer means the record was never attached or is already released, so nothing is
    // done.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Dropping ownership before the native delete keeps the finalizer from freeing the record
        // a second time.
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_MqaInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set_outputSampleRate(int value) {
    RemoteBrowserWrapperJNI.MqaInfo__outputSampleRate_set(swigCPtr, this, value);
  }

  public int get_outputSampleRate() {
    return RemoteBrowserWrapperJNI.MqaInfo__outputSampleRate_get(swigCPtr, this);
  }

  public void set_originalSampleRate(int value) {
    RemoteBrowserWrapperJNI.MqaInfo__originalSampleRate_set(swigCPtr, this, value);
  }

  public int get_originalSampleRate() {
    return RemoteBrowserWrapperJNI.MqaInfo__originalSampleRate_get(swigCPtr, this);
  }

  public void set_customRateUsed(boolean value) {
    RemoteBrowserWrapperJNI.MqaInfo__customRateUsed_set(swigCPtr, this, value);
  }

  public boolean get_customRateUsed() {
    return RemoteBrowserWrapperJNI.MqaInfo__customRateUsed_get(swigCPtr, this);
  }

  public void set_originalSampleRateCustom(String value) {
    RemoteBrowserWrapperJNI.MqaInfo__originalSampleRateCustom_set(swigCPtr, this, value);
  }

  public String get_originalSampleRateCustom() {
    return RemoteBrowserWrapperJNI.MqaInfo__originalSampleRateCustom_get(swigCPtr, this);
  }

  public void set_creatorId(int value) {
    RemoteBrowserWrapperJNI.MqaInfo__creatorId_set(swigCPtr, this, value);
  }

  public int get_creatorId() {
    return RemoteBrowserWrapperJNI.MqaInfo__creatorId_get(swigCPtr, this);
  }

  public void set_state(String value) {
    RemoteBrowserWrapperJNI.MqaInfo__state_set(swigCPtr, this, value);
  }

  public String get_state() {
    return RemoteBrowserWrapperJNI.MqaInfo__state_get(swigCPtr, this);
  }

  public void set_fullStringMqaInfo(String value) {
    RemoteBrowserWrapperJNI.MqaInfo__fullStringMqaInfo_set(swigCPtr, this, value);
  }

  public String get_fullStringMqaInfo() {
    return RemoteBrowserWrapperJNI.MqaInfo__fullStringMqaInfo_get(swigCPtr, this);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.MqaInfo_clear(swigCPtr, this);
  }

  public MqaInfo() {
    // The new wrapper owns the freshly created native record.
    this(RemoteBrowserWrapperJNI.new_MqaInfo(), true);
  }

}
