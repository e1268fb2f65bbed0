/*
 * Wraps a native volume record behind a long handle, so Java reads and writes its current,
 * minimum, maximum and step values through RemoteBrowserWrapperJNI calls. Each accessor passes the
 * handle and this object. delete frees the record only if this wrapper owns it.
 */
package com.valnovia.remotebrowser;

public class VolumeStatus {
	 protected transient boolean swigCMemOwn;
	 /**
	  * Address of the native record. Zero means there is none, either never set or already
	  * released.
	  */
	 private transient long swigCPtr;

	 protected VolumeStatus(long cPtr, boolean cMemoryOwn) {
	    this.swigCMemOwn = cMemoryOwn;
	    this.swigCPtr = cPtr;
	  }

	 protected static long getCPtr(VolumeStatus obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }

	  protected void finalize() {
	    this.delete();
	  }

	  /**
	   * Synchronized so that delete and finalize cannot both free the record. Clearing the owner
	   * flag before the native call and zeroing the handle afterwards make any repeat call do
	   * nothing.
	   */
	  public synchronized void delete() {
	    if (this.swigCPtr != 0) {
	      if (this.swigCMemOwn) {
	        this.swigCMemOwn = false;
	        RemoteBrowserWrapperJNI.delete_VolumeStatus(this.swigCPtr);
	      }
	      this.swigCPtr = 0;
	    }
	  }

	  public VolumeStatus() {
	    // A wrapper built this way owns its new native record, so delete will free it.
	    this(RemoteBrowserWrapperJNI.new_VolumeStatus(), true);
	  }

	  public void clear() {
	    RemoteBrowserWrapperJNI.VolumeStatus_clear(this.swigCPtr, this);
	  }

	  public void set_currentVolume(int value) {
	    RemoteBrowserWrapperJNI.VolumeStatus__currentVolume_set(this.swigCPtr, this, value);
	  }

	  public int get_currentVolume() {
	    return RemoteBrowserWrapperJNI.VolumeStatus__currentVolume_get(this.swigCPtr, this);
	  }

	  public void set_minVolume(int value) {
	    RemoteBrowserWrapperJNI.VolumeStatus__minVolume_set(this.swigCPtr, this, value);
	  }

	  public int get_minVolume() {
	    return RemoteBrowserWrapperJNI.VolumeStatus__minVolume_get(this.swigCPtr, this);
	  }

	  public void set_maxVolume(int value) {
	    RemoteBrowserWrapperJNI.VolumeStatus__maxVolume_set(this.swigCPtr, this, value);
	  }

	  public int get_maxVolume() {
	    return RemoteBrowserWrapperJNI.VolumeStatus__maxVolume_get(this.swigCPtr, this);
	  }

	  public void set_volumeStep(int value) {
	    RemoteBrowserWrapperJNI.VolumeStatus__volumeStep_set(this.swigCPtr, this, value);
	  }

	  public int get_volumeStep() {
	    return RemoteBrowserWrapperJNI.VolumeStatus__volumeStep_get(this.swigCPtr, this);
	  }

}
