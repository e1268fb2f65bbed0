/*
 * Java handle to a native record of a selected string plus a list of EnumValue entries. It can
 * build a new owned native copy from another record, or call the native assign with one.
 * get_values hands back a view of the list that this record still owns.
 */
package com.valnovia.remotebrowser;

public class EditEnum {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected EditEnum(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EditEnum obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_EditEnum(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EditEnum() {
    this(RemoteBrowserWrapperJNI.new_EditEnum__SWIG_0(), true);
  }

  /**
   * Gets a new native record made from rhs and owns it; the ownership of rhs is left unchanged.
   */
  public EditEnum(EditEnum rhs) {
    this(RemoteBrowserWrapperJNI.new_EditEnum__SWIG_1(EditEnum.getCPtr(rhs), rhs), true);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.EditEnum_clear(swigCPtr, this);
  }

  public EditEnum assign(EditEnum rhs) {
    // The result wraps the pointer that native assign returns with cMemoryOwn false, so dropping
    // or deleting it frees nothing.
    return new EditEnum(RemoteBrowserWrapperJNI.EditEnum_assign(swigCPtr, this, EditEnum.getCPtr(rhs), rhs), false);
  }

  public void set_selected(String value) {
    RemoteBrowserWrapperJNI.EditEnum__selected_set(swigCPtr, this, value);
  }

  public String get_selected() {
    return RemoteBrowserWrapperJNI.EditEnum__selected_get(swigCPtr, this);
  }

  public void set_values(EnumValueVector value) {
    RemoteBrowserWrapperJNI.EditEnum__values_set(swigCPtr, this, EnumValueVector.getCPtr(value), value);
  }

  public EnumValueVector get_values() {
    long cPtr = RemoteBrowserWrapperJNI.EditEnum__values_get(swigCPtr, this);
    // Non-owning wrapper; null when the native pointer is 0.
    return (cPtr == 0) ? null : new EnumValueVector(cPtr, false);
  }

}
