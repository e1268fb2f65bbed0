/*
 * Java handle to a native enum entry made of four strings: title, path, value and valueJson.
 * Accessors forward swigCPtr and this to RemoteBrowserWrapperJNI, so an EnumValue from
 * EnumValueVector.get works on the pointer that the vector's native code returned. Ownership
 * follows swigCMemOwn: the public constructors own their native object and delete frees it, while
 * wrappers built with false leave the memory to its owner.
 */
package com.valnovia.remotebrowser;

public class EnumValue {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected EnumValue(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EnumValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_EnumValue(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EnumValue() {
    this(RemoteBrowserWrapperJNI.new_EnumValue__SWIG_0(), true);
  }

  /**
   * Copy constructor; the new wrapper owns its own native object whatever the ownership of rhs.
   */
  public EnumValue(EnumValue rhs) {
    this(RemoteBrowserWrapperJNI.new_EnumValue__SWIG_1(EnumValue.getCPtr(rhs), rhs), true);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.EnumValue_clear(swigCPtr, this);
  }

  public EnumValue assign(EnumValue rhs) {
    // The returned wrapper does not own the pointer from native assign, so releasing it frees
    // nothing.
    return new EnumValue(RemoteBrowserWrapperJNI.EnumValue_assign(swigCPtr, this, EnumValue.getCPtr(rhs), rhs), false);
  }

  public void set_title(String value) {
    RemoteBrowserWrapperJNI.EnumValue__title_set(swigCPtr, this, value);
  }

  public String get_title() {
    return RemoteBrowserWrapperJNI.EnumValue__title_get(swigCPtr, this);
  }

  public void set_path(String value) {
    RemoteBrowserWrapperJNI.EnumValue__path_set(swigCPtr, this, value);
  }

  public String get_path() {
    return RemoteBrowserWrapperJNI.EnumValue__path_get(swigCPtr, this);
  }

  public void set_value(String value) {
    RemoteBrowserWrapperJNI.EnumValue__value_set(swigCPtr, this, value);
  }

  public String get_value() {
    return RemoteBrowserWrapperJNI.EnumValue__value_get(swigCPtr, this);
  }

  public void set_valueJson(String value) {
    RemoteBrowserWrapperJNI.EnumValue__valueJson_set(swigCPtr, this, value);
  }

  public String get_valueJson() {
    return RemoteBrowserWrapperJNI.EnumValue__valueJson_get(swigCPtr, this);
  }

}
