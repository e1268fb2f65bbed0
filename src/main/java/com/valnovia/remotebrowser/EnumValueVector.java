/*
 * Presents a native vector of EnumValue entries as a java.util.List. AbstractList supplies
 * iteration, equals, indexOf and the rest, while get, set, add, remove, removeRange and size go to
 * the private do* methods that call RemoteBrowserWrapperJNI. Structural changes bump modCount, so
 * iterators from AbstractList fail fast when the list changes under them. Element wrappers differ
 * in ownership: get returns a non-owning view, while remove and set wrap the pointer native code
 * returns as owned, so that object's delete frees it.
 */
package com.valnovia.remotebrowser;

import java.util.AbstractList;
import java.util.RandomAccess;

public class EnumValueVector extends AbstractList<EnumValue> implements RandomAccess {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected EnumValueVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EnumValueVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_EnumValueVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

/**
 * Reserves the array length up front, then adds each element in order; a null array throws
 * NullPointerException at length.
 */
public EnumValueVector(EnumValue[] initialElements) {
    this();
    reserve(initialElements.length);

    for (EnumValue element : initialElements) {
	add(element);
    }
 }

 /**
  * There is no reserve here, because an Iterable's size is not known in advance; elements are
  * appended one by one.
  */
 public EnumValueVector(Iterable<EnumValue> initialElements) {
    this();
    for (EnumValue element : initialElements) {
	add(element);
    }
 }

 public EnumValue get(int index) {
   return doGet(index);
 }

 /**
  * Replacing an element is not a structural change, so modCount stays as it is, in line with the
  * AbstractList contract.
  */
 public EnumValue set(int index, EnumValue e) {
   return doSet(index, e);
 }

 public boolean add(EnumValue e) {
   // Incremented before the native call, so open iterators are invalidated even if that call
   // fails.
   modCount++;
   doAdd(e);
   return true;
 }

 public void add(int index, EnumValue e) {
   modCount++;
   doAdd(index, e);
 }

 public EnumValue remove(int index) {
   modCount++;
   return doRemove(index);
 }

 /**
  * AbstractList reaches this through subList(from, to).clear(), with fromIndex inclusive and
  * toIndex exclusive.
  */
 protected void removeRange(int fromIndex, int toIndex) {
   modCount++;
   doRemoveRange(fromIndex, toIndex);
 }

 public int size() {
   return doSize();
 }

  public EnumValueVector() {
    this(RemoteBrowserWrapperJNI.new_EnumValueVector__SWIG_0(), true);
  }

  public EnumValueVector(EnumValueVector other) {
    this(RemoteBrowserWrapperJNI.new_EnumValueVector__SWIG_1(EnumValueVector.getCPtr(other), other), true);
  }

  public long capacity() {
    return RemoteBrowserWrapperJNI.EnumValueVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    RemoteBrowserWrapperJNI.EnumValueVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return RemoteBrowserWrapperJNI.EnumValueVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.EnumValueVector_clear(swigCPtr, this);
  }

  public EnumValueVector(int count, EnumValue value) {
    this(RemoteBrowserWrapperJNI.new_EnumValueVector__SWIG_2(count, EnumValue.getCPtr(value), value), true);
  }

  private int doSize() {
    return RemoteBrowserWrapperJNI.EnumValueVector_doSize(swigCPtr, this);
  }

  private void doAdd(EnumValue x) {
    RemoteBrowserWrapperJNI.EnumValueVector_doAdd__SWIG_0(swigCPtr, this, EnumValue.getCPtr(x), x);
  }

  private void doAdd(int i, EnumValue x) {
    RemoteBrowserWrapperJNI.EnumValueVector_doAdd__SWIG_1(swigCPtr, this, i, EnumValue.getCPtr(x), x);
  }

  private EnumValue doRemove(int i) {
    return new EnumValue(RemoteBrowserWrapperJNI.EnumValueVector_doRemove(swigCPtr, this, i), true);
  }

  private EnumValue doGet(int i) {
    // Non-owning: deleting this wrapper leaves the vector's storage alone.
    return new EnumValue(RemoteBrowserWrapperJNI.EnumValueVector_doGet(swigCPtr, this, i), false);
  }

  private EnumValue doSet(int i, EnumValue x) {
    return new EnumValue(RemoteBrowserWrapperJNI.EnumValueVector_doSet(swigCPtr, this, i, EnumValue.getCPtr(x), x), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    RemoteBrowserWrapperJNI.EnumValueVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
