/*
 * Java handle to a native slider record of three doubles, min, max and step, kept in native memory
 * and read or written through RemoteBrowserWrapperJNI. Instances made by the public constructors
 * own their native object and free it on delete. The wrapper returned by assign does not own its
 * pointer.
 */
package com.valnovia.remotebrowser;

public class EditSlider {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected EditSlider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EditSlider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_EditSlider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EditSlider() {
    this(RemoteBrowserWrapperJNI.new_EditSlider__SWIG_0(), true);
  }

  /**
   * Gets a new native record made from rhs and owns it, so deleting this wrapper never touches
   * rhs.
   */
  public EditSlider(EditSlider rhs) {
    this(RemoteBrowserWrapperJNI.new_EditSlider__SWIG_1(EditSlider.getCPtr(rhs), rhs), true);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.EditSlider_clear(swigCPtr, this);
  }

  public EditSlider assign(EditSlider rhs) {
    return new EditSlider(RemoteBrowserWrapperJNI.EditSlider_assign(swigCPtr, this, EditSlider.getCPtr(rhs), rhs), false);
  }

  /**
   * Values pass straight through; nothing in this class keeps min below max or step positive.
   */
  public void set_min(double value) {
    RemoteBrowserWrapperJNI.EditSlider__min_set(swigCPtr, this, value);
  }

  public double get_min() {
    return RemoteBrowserWrapperJNI.EditSlider__min_get(swigCPtr, this);
  }

  public void set_max(double value) {
    RemoteBrowserWrapperJNI.EditSlider__max_set(swigCPtr, this, value);
  }

  public double get_max() {
    return RemoteBrowserWrapperJNI.EditSlider__max_get(swigCPtr, this);
  }

  public void set_step(double value) {
    RemoteBrowserWrapperJNI.EditSlider__step_set(swigCPtr, this, value);
  }

  public double get_step() {
    return RemoteBrowserWrapperJNI.EditSlider__step_get(swigCPtr, this);
  }

}
