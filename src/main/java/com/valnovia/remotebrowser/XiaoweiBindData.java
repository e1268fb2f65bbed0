/*
 * Holds a native record with an int expiration value and a string, reached through a long handle
 * and RemoteBrowserWrapperJNI getters and setters. delete frees the record only when this wrapper
 * owns it, then zeroes the handle.
 */
package com.valnovia.remotebrowser;

public class XiaoweiBindData {
	 protected transient boolean swigCMemOwn;
	 private transient long swigCPtr;

	 protected XiaoweiBindData(long cPtr, boolean cMemoryOwn) {
	    this.swigCMemOwn = cMemoryOwn;
	    this.swigCPtr = cPtr;
	  }

	 /**
	  * Returns zero for a null wrapper, so native code gets a zero handle instead of Java throwing
	  * a NullPointerException.
	  */
	 protected static long getCPtr(XiaoweiBindData obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }

	  protected void finalize() {
	    this.delete();
	  }

	  public synchronized void delete() {
	    if (this.swigCPtr != 0) {
	      if (this.swigCMemOwn) {
	        this.swigCMemOwn = false;
	        RemoteBrowserWrapperJNI.delete_XiaoweiBindData(this.swigCPtr);
	      }
	      this.swigCPtr = 0;
	    }
	  }

	  public XiaoweiBindData() {
	    this(RemoteBrowserWrapperJNI.new_XiaoweiBindData(), true);
	  }

	  public void clear() {
	    RemoteBrowserWrapperJNI.XiaoweiBindData_clear(this.swigCPtr, this);
	  }

	  public void set_expirationTime(int value) {
	    RemoteBrowserWrapperJNI.XiaoweiBindData__expirationTime_set(this.swigCPtr, this, value);
	  }

	  public int get_expirationTime() {
	    return RemoteBrowserWrapperJNI.XiaoweiBindData__expirationTime_get(this.swigCPtr, this);
	  }

	  public void set_ticket(String value) {
	    RemoteBrowserWrapperJNI.XiaoweiBindData__ticket_set(this.swigCPtr, this, value);
	  }

	  public String get_ticket() {
	    return RemoteBrowserWrapperJNI.XiaoweiBindData__ticket_get(this.swigCPtr, this);
	  }

}
