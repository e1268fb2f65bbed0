/*
 * Presents a native vector of ints as a Java List<Integer>. Each list operation unboxes its
 * arguments and forwards them, with the pointer held in swigCPtr, to a RemoteBrowserWrapperJNI
 * call. AbstractList builds iteration, contains, indexOf and equals on get and size, so each of
 * those reads crosses into native code once per element. A wrapper frees native memory only when
 * it owns it, through delete or finalization. After delete, later calls pass a zero pointer to
 * native code.
 */
package com.valnovia.remotebrowser;

import java.util.AbstractList;
import java.util.RandomAccess;

public class IntVector extends AbstractList<Integer> implements RandomAccess {
  /**
   * Address of the native vector; 0 means none is attached or it was already released.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native vector.
   */
  protected transient boolean swigCMemOwn;

  protected IntVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IntVector obj) {
    // A null wrapper maps to pointer 0, so callers can pass nulls straight into native calls.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent. Ownership is cleared before the native delete, so a later call or
   * the finalizer frees nothing twice. The pointer is zeroed even for non-owning wrappers.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_IntVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IntVector(final int[] initialElements) {
    this();
    // Reserving the array length first lets the native vector allocate once rather than grow
    // during the loop.
    reserve(initialElements.length);

    for (int element : initialElements) {
      add(element);
    }
  }

  public IntVector(java.lang.Iterable<Integer> initialElements) {
    this();
    // Each element is unboxed for doAdd, so a null element throws NullPointerException after the
    // earlier elements were already appended.
    for (Integer element : initialElements)
      add(element);
  }

  public Integer get(int index) {
    return doGet(index);
  }

  public Integer set(int index, Integer e) {
    return doSet(index, e);
  }

  public boolean add(Integer e) {
    // Bumping modCount on each structural change lets AbstractList iterators fail fast with
    // ConcurrentModificationException. set leaves it alone because replacing a value keeps the
    // size.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, Integer e) {
    modCount++;
    doAdd(index, e);
  }

  public Integer remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Reached through subList(from, to).clear(), which AbstractList routes here so the whole range
   * goes in one native call.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public IntVector() {
    // Creates an owning wrapper around a fresh native vector; the array and Iterable constructors
    // chain here.
    this(RemoteBrowserWrapperJNI.new_IntVector__SWIG_0(), true);
  }

  public IntVector(IntVector other) {
    // The new wrapper owns whatever pointer the native copy call returns, while other keeps its
    // own pointer and ownership.
    this(RemoteBrowserWrapperJNI.new_IntVector__SWIG_1(IntVector.getCPtr(other), other), true);
  }

  public long capacity() {
    return RemoteBrowserWrapperJNI.IntVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    RemoteBrowserWrapperJNI.IntVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return RemoteBrowserWrapperJNI.IntVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.IntVector_clear(swigCPtr, this);
  }

  public IntVector(int count, int value) {
    this(RemoteBrowserWrapperJNI.new_IntVector__SWIG_2(count, value), true);
  }

  private int doSize() {
    return RemoteBrowserWrapperJNI.IntVector_doSize(swigCPtr, this);
  }

  private void doAdd(int x) {
    RemoteBrowserWrapperJNI.IntVector_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, int x) {
    RemoteBrowserWrapperJNI.IntVector_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private int doRemove(int index) {
    return RemoteBrowserWrapperJNI.IntVector_doRemove(swigCPtr, this, index);
  }

  private int doGet(int index) {
    return RemoteBrowserWrapperJNI.IntVector_doGet(swigCPtr, this, index);
  }

  private int doSet(int index, int val) {
    return RemoteBrowserWrapperJNI.IntVector_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    RemoteBrowserWrapperJNI.IntVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
