/*
 * Wraps a native vector of RowEntry as a java.util.List. get, set, add, remove, removeRange and
 * size each forward to a private do* helper that calls RemoteBrowserWrapperJNI with swigCPtr, and
 * AbstractList builds iteration and its other methods on those. Whether this wrapper frees the
 * native vector depends on swigCMemOwn, which delete checks, whether it is called directly or from
 * finalize.
 */
package com.valnovia.remotebrowser;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * List view over a native vector of RowEntry. Every read and write goes through JNI, and nothing
 * is cached on the Java side.
 */
public class RowEntryVector extends AbstractList<RowEntry> implements RandomAccess {
  /**
   * True only when this wrapper must free the native vector; it is cleared before the JNI delete,
   * so a second delete call frees nothing.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Address of the native vector; delete sets it to 0.
   */
  private transient long swigCPtr;

  protected RowEntryVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to 0, which is the pointer the JNI calls then receive.
   */
  protected static long getCPtr(RowEntryVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and finalize cannot both free the vector; a vector this
   * wrapper does not own is only detached by zeroing the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_RowEntryVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

/**
 * Reserves room for every element before appending, so three elements give reserve(3) followed by
 * three native appends.
 */
public RowEntryVector(RowEntry[] initialElements) {
    this();
    reserve(initialElements.length);

    for (RowEntry element : initialElements) {
	add(element);
    }
 }

 public RowEntryVector(Iterable<RowEntry> initialElements) {
    this();
    for (RowEntry element : initialElements) {
	add(element);
    }
 }

 public RowEntry get(int index) {
   return doGet(index);
 }

 public RowEntry set(int index, RowEntry e) {
   return doSet(index, e);
 }

 /**
  * modCount rises before each structural change so AbstractList's iterators fail fast; set leaves
  * it alone because the size stays the same.
  */
 public boolean add(RowEntry e) {
   modCount++;
   doAdd(e);
   return true;
 }

 public void add(int index, RowEntry e) {
   modCount++;
   doAdd(index, e);
 }

 public RowEntry remove(int index) {
   modCount++;
   return doRemove(index);
 }

 protected void removeRange(int fromIndex, int toIndex) {
   modCount++;
   doRemoveRange(fromIndex, toIndex);
 }

 public int size() {
   return doSize();
 }

  /**
   * Creates an empty native vector that this wrapper owns.
   */
  public RowEntryVector() {
    this(RemoteBrowserWrapperJNI.new_RowEntryVector__SWIG_0(), true);
  }

  /**
   * Builds a native copy of other, owned by the new wrapper.
   */
  public RowEntryVector(RowEntryVector other) {
    this(RemoteBrowserWrapperJNI.new_RowEntryVector__SWIG_1(RowEntryVector.getCPtr(other), other), true);
  }

  public long capacity() {
    return RemoteBrowserWrapperJNI.RowEntryVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    RemoteBrowserWrapperJNI.RowEntryVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return RemoteBrowserWrapperJNI.RowEntryVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.RowEntryVector_clear(swigCPtr, this);
  }

  public RowEntryVector(int count, RowEntry value) {
    this(RemoteBrowserWrapperJNI.new_RowEntryVector__SWIG_2(count, RowEntry.getCPtr(value), value), true);
  }

  private int doSize() {
    return RemoteBrowserWrapperJNI.RowEntryVector_doSize(swigCPtr, this);
  }

  private void doAdd(RowEntry x) {
    RemoteBrowserWrapperJNI.RowEntryVector_doAdd__SWIG_0(swigCPtr, this, RowEntry.getCPtr(x), x);
  }

  private void doAdd(int i, RowEntry x) {
    RemoteBrowserWrapperJNI.RowEntryVector_doAdd__SWIG_1(swigCPtr, this, i, RowEntry.getCPtr(x), x);
  }

  /**
   * The removed element's wrapper is built with true as its flag, while doGet passes false, so a
   * fetched element is not flagged to own its native data.
   */
  private RowEntry doRemove(int i) {
    return new RowEntry(RemoteBrowserWrapperJNI.RowEntryVector_doRemove(swigCPtr, this, i), true);
  }

  private RowEntry doGet(int i) {
    return new RowEntry(RemoteBrowserWrapperJNI.RowEntryVector_doGet(swigCPtr, this, i), false);
  }

  private RowEntry doSet(int i, RowEntry x) {
    return new RowEntry(RemoteBrowserWrapperJNI.RowEntryVector_doSet(swigCPtr, this, i, RowEntry.getCPtr(x), x), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    RemoteBrowserWrapperJNI.RowEntryVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
