/*
 * Java side of a native observer: an instance wraps a native object whose address is swigCPtr, and
 * swigCMemOwn decides whether delete frees it. The public constructor creates the native object
 * and then connects it back to this Java instance, so native events can reach subclass overrides.
 * Each callback method, when called from Java, forwards to a native entry point chosen by whether
 * the runtime class is this class or a subclass. Ownership can move between the two sides through
 * swigReleaseOwnership and swigTakeOwnership, and delete or the finalizer ends the link.
 */
package com.valnovia.remotebrowser;

/**
 * Director base for the library's callbacks: the native side calls the overriding Java methods
 * through RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_*.
 */
public class RemoteBrowserObserver {
  /**
   * Address of the native object. It is 0 once delete has run or when a wrapper was built around a
   * null pointer, and getCPtr also maps a null wrapper to 0.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object. It is set by the constructor and changed
   * by delete and the ownership methods.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing native pointer. With cMemoryOwn false, the native object is never freed from
   * Java.
   */
  protected RemoteBrowserObserver(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RemoteBrowserObserver obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the wrapper is collected, so an owned native object that was not freed
   * explicitly is freed then. After an explicit delete this does nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that a call from user code and one from the finalizer cannot both free the
   * pointer. Ownership is cleared before the native delete and the pointer is zeroed afterwards,
   * so every later call skips both steps. A non-owning wrapper only forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_RemoteBrowserObserver(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Drops ownership first, so the following delete only zeroes the pointer and leaves the native
   * object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Java stops freeing the native object, and the native side is told through change_ownership
   * with false. This is for use when native code takes over the object's lifetime.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_change_ownership(this, swigCPtr, false);
  }

  /**
   * Reverse of swigReleaseOwnership: Java frees the native object again on delete, and the native
   * side is told through change_ownership with true.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_change_ownership(this, swigCPtr, true);
  }

  /**
   * When the runtime class is exactly this base class, the plain entry point is used. For a
   * subclass, including an override that calls super, the SwigExplicit entry point runs the native
   * base implementation directly, so the call does not dispatch back into the Java override and
   * recurse. Every callback below follows the same rule.
   */
  public void onViewChanged() {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onViewChanged(swigCPtr, this); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onViewChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this);
  }

  public void onNumItemsChanged(int numItems) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onNumItemsChanged(swigCPtr, this, numItems); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onNumItemsChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, numItems);
  }

  /**
   * The wrapper object is passed along with its pointer, which keeps it reachable while the native
   * call uses that pointer. onVolumeStatusChanged does the same.
   */
  public void onPlayStatusChanged(PlayStatus playStatus) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onPlayStatusChanged(swigCPtr, this, PlayStatus.getCPtr(playStatus), playStatus); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onPlayStatusChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, PlayStatus.getCPtr(playStatus), playStatus);
  }

  public void onPlayTimeChanged(int playTime) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onPlayTimeChanged(swigCPtr, this, playTime); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onPlayTimeChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, playTime);
  }

  /**
   * viewType.swigValue() is read before the native call, so a null viewType throws
   * NullPointerException on the Java side. onRepeatChanged, onShuffleChanged and
   * onStandbyStateChanged behave the same way.
   */
  public void onViewTypeChanged(ViewType viewType) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onViewTypeChanged(swigCPtr, this, viewType.swigValue()); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onViewTypeChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, viewType.swigValue());
  }

  public void onVolumeStatusChanged(VolumeStatus volumeStatus) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onVolumeStatusChanged(swigCPtr, this, VolumeStatus.getCPtr(volumeStatus), volumeStatus); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onVolumeStatusChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, VolumeStatus.getCPtr(volumeStatus), volumeStatus);
  }

  public void onMuteChanged(boolean mute) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onMuteChanged(swigCPtr, this, mute); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onMuteChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, mute);
  }

  public void onRepeatChanged(RepeatMode repeat) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onRepeatChanged(swigCPtr, this, repeat.swigValue()); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onRepeatChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, repeat.swigValue());
  }

  public void onShuffleChanged(RandomMode shuffle) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onShuffleChanged(swigCPtr, this, shuffle.swigValue()); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onShuffleChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, shuffle.swigValue());
  }

  public void onStandbyStateChanged(StandbyState standbyState) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onStandbyStateChanged(swigCPtr, this, standbyState.swigValue()); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onStandbyStateChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, standbyState.swigValue());
  }

  public void onShutdown() {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onShutdown(swigCPtr, this); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onShutdownSwigExplicitRemoteBrowserObserver(swigCPtr, this);
  }

  public void onClientDisconnected() {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onClientDisconnected(swigCPtr, this); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onClientDisconnectedSwigExplicitRemoteBrowserObserver(swigCPtr, this);
  }

  public void onOpenApp(String appName) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onOpenApp(swigCPtr, this, appName); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onOpenAppSwigExplicitRemoteBrowserObserver(swigCPtr, this, appName);
  }

  public void onAmazonLoggedInChanged(boolean loggedIn) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onAmazonLoggedInChanged(swigCPtr, this, loggedIn); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onAmazonLoggedInChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, loggedIn);
  }

  public void openLinkOnController(String url) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_openLinkOnController(swigCPtr, this, url); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_openLinkOnControllerSwigExplicitRemoteBrowserObserver(swigCPtr, this, url);
  }

  public void onAlert() {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onAlert(swigCPtr, this); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onAlertSwigExplicitRemoteBrowserObserver(swigCPtr, this);
  }

  public void onContextMenu() {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onContextMenu(swigCPtr, this); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onContextMenuSwigExplicitRemoteBrowserObserver(swigCPtr, this);
  }

  public void onMessage() {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onMessage(swigCPtr, this); else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onMessageSwigExplicitRemoteBrowserObserver(swigCPtr, this);
  }

  /**
   * The owned native observer is created first, because director_connect needs its pointer.
   * Connecting then links the native object to this Java instance, so native-side calls land in
   * whatever methods a subclass overrides.
   */
  public RemoteBrowserObserver() {
    this(RemoteBrowserWrapperJNI.new_RemoteBrowserObserver(), true);
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_director_connect(this, swigCPtr, true, true);
  }

}
