/*
 * Adapts a native vector of strings to java.util.List. get, set, add, remove, removeRange and size
 * go through private do* helpers to RemoteBrowserWrapperJNI together with swigCPtr. Elements come
 * back as Java String objects, so unlike the RowEntry vector there is no per-element wrapper or
 * ownership flag. swigCMemOwn decides whether delete, called directly or from finalize, frees the
 * native vector.
 */
package com.valnovia.remotebrowser;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Java List view over a native string vector. Every read and write crosses JNI, so the list always
 * reflects the native contents rather than a Java-side copy.
 */
public class StringVector extends AbstractList<String> implements RandomAccess {
  /**
   * Native vector address; delete resets it to 0 so the vector is freed at most once.
   */
  private transient long swigCPtr;
  /**
   * Set when this wrapper created the vector; a wrapper built with false reads and writes the
   * vector but never frees it.
   */
  protected transient boolean swigCMemOwn;

  protected StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, which is the value the JNI layer gets in place of a missing vector.
   */
  protected static long getCPtr(StringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override protected void finalize() {
    delete();
  }

  /**
   * An owned vector is freed after its flag is cleared; the pointer is zeroed in either case.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserving the array's length before appending avoids repeated native regrowth; an empty array
   * reserves 0 and adds nothing.
   */
  public StringVector(final String[] initialElements) {
    this();
    reserve(initialElements.length);

    for (String element : initialElements) {
      add(element);
    }
  }

  /**
   * An Iterable has no known size, so no reserve is made here.
   */
  public StringVector(java.lang.Iterable<String> initialElements) {
    this();
    for (String element : initialElements)
      add(element);
  }

  public String get(int index) {
    return doGet(index);
  }

  public String set(int index, String e) {
    return doSet(index, e);
  }

  /**
   * Always returns true, as List.add requires; modCount is raised so any open iterator throws on
   * its next step.
   */
  public boolean add(String e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, String e) {
    modCount++;
    doAdd(index, e);
  }

  public String remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Reached through AbstractList's subList(...).clear(); it removes the range from fromIndex
   * inclusive to toIndex exclusive in one native call.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  /**
   * Creates an empty native vector that this wrapper owns and frees in delete.
   */
  public StringVector() {
    this(RemoteBrowserWrapperJNI.new_StringVector__SWIG_0(), true);
  }

  public StringVector(StringVector other) {
    this(RemoteBrowserWrapperJNI.new_StringVector__SWIG_1(StringVector.getCPtr(other), other), true);
  }

  public long capacity() {
    return RemoteBrowserWrapperJNI.StringVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    RemoteBrowserWrapperJNI.StringVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return RemoteBrowserWrapperJNI.StringVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.StringVector_clear(swigCPtr, this);
  }

  public StringVector(int count, String value) {
    this(RemoteBrowserWrapperJNI.new_StringVector__SWIG_2(count, value), true);
  }

  private int doSize() {
    return RemoteBrowserWrapperJNI.StringVector_doSize(swigCPtr, this);
  }

  private void doAdd(String x) {
    RemoteBrowserWrapperJNI.StringVector_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, String x) {
    RemoteBrowserWrapperJNI.StringVector_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private String doRemove(int index) {
    return RemoteBrowserWrapperJNI.StringVector_doRemove(swigCPtr, this, index);
  }

  private String doGet(int index) {
    return RemoteBrowserWrapperJNI.StringVector_doGet(swigCPtr, this, index);
  }

  private String doSet(int index, String val) {
    return RemoteBrowserWrapperJNI.StringVector_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    RemoteBrowserWrapperJNI.StringVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
