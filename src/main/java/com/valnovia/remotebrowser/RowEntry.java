/*
 * Java handle for one native row record. Its fields, from name and flags to edit and media data,
 * are read and written through paired set_/get_ accessors that each call into native code.
 * swigCPtr locates the record and swigCMemOwn says whether delete frees it. Rows made with new
 * here own their record, while assign and the nested getters hand out non-owning handles tied to
 * the record's lifetime. Enum fields cross as integers and struct fields cross as pointers.
 */
package com.valnovia.remotebrowser;

/**
 * One row of a browse level or context menu. Rows from RowEntryVector.get are views into the
 * vector's storage; the copy constructor gives a row of its own.
 */
public class RowEntry {
  /**
   * True only for rows this wrapper must free. Rows holding false are views, such as those
   * returned by assign.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected RowEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RowEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees only an owned record, and only once. Ownership is cleared before the native delete and
   * the pointer is zeroed after, so the finalizer's later call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_RowEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public RowEntry() {
    this(RemoteBrowserWrapperJNI.new_RowEntry__SWIG_0(), true);
  }

  /**
   * Copies rhs natively and owns the copy, so the result stays valid after rhs or its vector is
   * freed.
   */
  public RowEntry(RowEntry rhs) {
    this(RemoteBrowserWrapperJNI.new_RowEntry__SWIG_1(RowEntry.getCPtr(rhs), rhs), true);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.RowEntry_clear(swigCPtr, this);
  }

  /**
   * The handle returned is non-owning, so dropping it frees nothing. Keep this row alive while the
   * result is in use.
   */
  public RowEntry assign(RowEntry rhs) {
    return new RowEntry(RemoteBrowserWrapperJNI.RowEntry_assign(swigCPtr, this, RowEntry.getCPtr(rhs), rhs), false);
  }

  public void set_name(String value) {
    RemoteBrowserWrapperJNI.RowEntry__name_set(swigCPtr, this, value);
  }

  public String get_name() {
    return RemoteBrowserWrapperJNI.RowEntry__name_get(swigCPtr, this);
  }

  public void set_dirty(boolean value) {
    RemoteBrowserWrapperJNI.RowEntry__dirty_set(swigCPtr, this, value);
  }

  public boolean get_dirty() {
    return RemoteBrowserWrapperJNI.RowEntry__dirty_get(swigCPtr, this);
  }

  /**
   * A null value throws NullPointerException from swigValue before the native call. set_editType
   * behaves the same way.
   */
  public void set_itemIcon(ItemIcon value) {
    RemoteBrowserWrapperJNI.RowEntry__itemIcon_set(swigCPtr, this, value.swigValue());
  }

  /**
   * The native integer is mapped back with swigToEnum, which throws IllegalArgumentException for a
   * code ItemIcon does not define. get_editType does the same with EditType.
   */
  public ItemIcon get_itemIcon() {
    return ItemIcon.swigToEnum(RemoteBrowserWrapperJNI.RowEntry__itemIcon_get(swigCPtr, this));
  }

  public void set_editType(EditType value) {
    RemoteBrowserWrapperJNI.RowEntry__editType_set(swigCPtr, this, value.swigValue());
  }

  public EditType get_editType() {
    return EditType.swigToEnum(RemoteBrowserWrapperJNI.RowEntry__editType_get(swigCPtr, this));
  }

  public void set_editData(String value) {
    RemoteBrowserWrapperJNI.RowEntry__editData_set(swigCPtr, this, value);
  }

  public String get_editData() {
    return RemoteBrowserWrapperJNI.RowEntry__editData_get(swigCPtr, this);
  }

  public void set_editEnum(EditEnum value) {
    RemoteBrowserWrapperJNI.RowEntry__editEnum_set(swigCPtr, this, EditEnum.getCPtr(value), value);
  }

  public EditEnum get_editEnum() {
    long cPtr = RemoteBrowserWrapperJNI.RowEntry__editEnum_get(swigCPtr, this);
    // A native null pointer becomes null. Otherwise the EditEnum is a non-owning view into this
    // row's field, so it must not outlive the row, and writes through it change the row.
    return (cPtr == 0) ? null : new EditEnum(cPtr, false);
  }

  public void set_editSlider(EditSlider value) {
    RemoteBrowserWrapperJNI.RowEntry__editSlider_set(swigCPtr, this, EditSlider.getCPtr(value), value);
  }

  public EditSlider get_editSlider() {
    long cPtr = RemoteBrowserWrapperJNI.RowEntry__editSlider_get(swigCPtr, this);
    // Same view rules as get_editEnum: null for a null pointer, otherwise a non-owning view that
    // is valid only while this row lives.
    return (cPtr == 0) ? null : new EditSlider(cPtr, false);
  }

  public void set_mediaData(MediaData value) {
    RemoteBrowserWrapperJNI.RowEntry__mediaData_set(swigCPtr, this, MediaData.getCPtr(value), value);
  }

  public MediaData get_mediaData() {
    long cPtr = RemoteBrowserWrapperJNI.RowEntry__mediaData_get(swigCPtr, this);
    // Same view rules as get_editEnum: the MediaData shares this row's storage and must not
    // outlive it.
    return (cPtr == 0) ? null : new MediaData(cPtr, false);
  }

  public void set_header(boolean value) {
    RemoteBrowserWrapperJNI.RowEntry__header_set(swigCPtr, this, value);
  }

  public boolean get_header() {
    return RemoteBrowserWrapperJNI.RowEntry__header_get(swigCPtr, this);
  }

  public void set_browsable(boolean value) {
    RemoteBrowserWrapperJNI.RowEntry__browsable_set(swigCPtr, this, value);
  }

  public boolean get_browsable() {
    return RemoteBrowserWrapperJNI.RowEntry__browsable_get(swigCPtr, this);
  }

  public void set_playable(boolean value) {
    RemoteBrowserWrapperJNI.RowEntry__playable_set(swigCPtr, this, value);
  }

  public boolean get_playable() {
    return RemoteBrowserWrapperJNI.RowEntry__playable_get(swigCPtr, this);
  }

  public void set_disabled(boolean value) {
    RemoteBrowserWrapperJNI.RowEntry__disabled_set(swigCPtr, this, value);
  }

  public boolean get_disabled() {
    return RemoteBrowserWrapperJNI.RowEntry__disabled_get(swigCPtr, this);
  }

  public void set_hasContextMenu(boolean value) {
    RemoteBrowserWrapperJNI.RowEntry__hasContextMenu_set(swigCPtr, this, value);
  }

  public boolean get_hasContextMenu() {
    return RemoteBrowserWrapperJNI.RowEntry__hasContextMenu_get(swigCPtr, this);
  }

}
