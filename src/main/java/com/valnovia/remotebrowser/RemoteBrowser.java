/*
 * Wraps a native remote-browser object behind a Java class: each public method forwards its
 * arguments, plus the stored native address and this object, to one matching static call on
 * RemoteBrowserWrapperJNI and returns the result unchanged or wrapped. Instances come only from
 * createRemoteBrowser, which binds a RemoteBrowserObserver at creation. The native address is the
 * only state shared by every method, and delete() zeroes it. After that, every forwarding call
 * passes 0 as the handle. Enum arguments cross as ints via swigValue() and come back via
 * swigToEnum(), and native vectors and records are wrapped in their own Java classes.
 */
package com.valnovia.remotebrowser;

public class RemoteBrowser {
  /**
   * Address of the native object, kept as a long; 0 means there is no native object, either from
   * the start or after delete().
   */
  private transient long swigCPtr;
  /**
   * When true, delete() also frees the native object. Objects made by createRemoteBrowser start
   * with this false.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Only subclasses and the package can wrap a raw address. Both fields are stored exactly as
   * given, with no check that cPtr is non-zero.
   */
  protected RemoteBrowser(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to address 0, so callers can hand a missing object to native code without
   * a NullPointerException.
   */
  protected static long getCPtr(RemoteBrowser obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Finalization routes through delete(), so the same ownership check applies whether release is
   * explicit or left to the garbage collector.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and idempotent: a second call sees swigCPtr already 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native delete, so even a re-entrant or repeated path
        // cannot free the same address twice.
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_RemoteBrowser(swigCPtr);
      }
      // The address is zeroed whether or not this object owned it. For a non-owning instance,
      // delete() only detaches the wrapper and leaves the native object alive.
      swigCPtr = 0;
    }
  }

  /**
   * A null observer is sent as address 0. The observer object itself is also passed, which keeps
   * it reachable during the native call.
   */
  public static RemoteBrowser createRemoteBrowser(RemoteBrowserObserver observer) {
    long cPtr = RemoteBrowserWrapperJNI.RemoteBrowser_createRemoteBrowser(RemoteBrowserObserver.getCPtr(observer), observer);
    // A native result of 0 becomes null rather than a wrapper around address 0. The false flag
    // means delete() and finalize() on the result never free the native browser.
    return (cPtr == 0) ? null : new RemoteBrowser(cPtr, false);
  }

  /**
   * This is the first of the calls that take a uid and a msTimeout. Each of them passes both
   * values through untouched, and the returned boolean or String is whatever native code produces.
   */
  public boolean ping(String uid, int msTimeout) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_ping(swigCPtr, this, uid, msTimeout);
  }

  public String getFriendlyName(String uid, int msTimeout) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getFriendlyName(swigCPtr, this, uid, msTimeout);
  }

  public String setFriendlyName(String uid, int msTimeout, String newFriendlyName) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setFriendlyName(swigCPtr, this, uid, msTimeout, newFriendlyName);
  }

  public String resetFriendlyName(String uid, int msTimeout) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_resetFriendlyName(swigCPtr, this, uid, msTimeout);
  }

  public boolean connect(String uid, int msTimeout) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_connect(swigCPtr, this, uid, msTimeout);
  }

  /**
   * The two flags go straight to native code. Here, delete() is not called, so the wrapper keeps
   * its address after a disconnect.
   */
  public boolean disconnect(boolean doNotifyRemote, boolean reset) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_disconnect(swigCPtr, this, doNotifyRemote, reset);
  }

  public boolean refresh() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_refresh(swigCPtr, this);
  }

  public boolean cancel() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_cancel(swigCPtr, this);
  }

  /**
   * The native int is turned back into ConnectionState by swigToEnum. The mapping of values to
   * constants lives in that enum.
   */
  public ConnectionState getConnectionState() {
    return ConnectionState.swigToEnum(RemoteBrowserWrapperJNI.RemoteBrowser_getConnectionState(swigCPtr, this));
  }

  public int getNumItems() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getNumItems(swigCPtr, this);
  }

  /**
   * The native result is wrapped with true as its ownership flag, the same flag that in this class
   * makes delete() free the native object. The caller therefore holds the returned VolumeStatus as
   * its own.
   */
  public VolumeStatus getVolume() {
    return new VolumeStatus(RemoteBrowserWrapperJNI.RemoteBrowser_getVolume(swigCPtr, this), true);
  }

  public int getCurrentDepth() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getCurrentDepth(swigCPtr, this);
  }

  public int getCurrentContextMenuDepth() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getCurrentContextMenuDepth(swigCPtr, this);
  }

  /**
   * Two output styles mix here. numItems travels as a raw native address via
   * SWIGTYPE_p_int.getCPtr, so a null numItems becomes 0, while depth is handed over as a Java int
   * array.
   */
  public void getNumItemsAndDepth(SWIGTYPE_p_int numItems, int [] depth) {
    RemoteBrowserWrapperJNI.RemoteBrowser_getNumItemsAndDepth(swigCPtr, this, SWIGTYPE_p_int.getCPtr(numItems), depth);
  }

  /**
   * Both bounds go to native code unchecked. For example, getItems(10, 5) asks for the entries
   * starting at index 10, up to 5 of them. The returned RowEntryVector is wrapped with the
   * ownership flag set to true.
   */
  public RowEntryVector getItems(int firstItemIdx, int numberOfItems) {
    return new RowEntryVector(RemoteBrowserWrapperJNI.RemoteBrowser_getItems(swigCPtr, this, firstItemIdx, numberOfItems), true);
  }

  public RowEntryVector getContextMenuItems(int firstItemIdx, int numberOfItems) {
    return new RowEntryVector(RemoteBrowserWrapperJNI.RemoteBrowser_getContextMenuItems(swigCPtr, this, firstItemIdx, numberOfItems), true);
  }

  public StringVector getSearchTitles() {
    return new StringVector(RemoteBrowserWrapperJNI.RemoteBrowser_getSearchTitles(swigCPtr, this), true);
  }

  /**
   * The two search overloads reach different native entry points (_SWIG_0 with low, _SWIG_1
   * without). What value applies when low is omitted is decided on the native side.
   */
  public void search(String criteria, int low) {
    RemoteBrowserWrapperJNI.RemoteBrowser_search__SWIG_0(swigCPtr, this, criteria, low);
  }

  public void search(String criteria) {
    RemoteBrowserWrapperJNI.RemoteBrowser_search__SWIG_1(swigCPtr, this, criteria);
  }

  public boolean playItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_playItem(swigCPtr, this, index);
  }

  public boolean playContextMenuItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_playContextMenuItem(swigCPtr, this, index);
  }

  public boolean browseItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseItem(swigCPtr, this, index);
  }

  public boolean invokeQuery(int number, String q) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_invokeQuery(swigCPtr, this, number, q);
  }

  /**
   * The same pattern appears in getContextMenu, getMessage, getAlert and the other record
   * arguments. Each passes the record's native address from getCPtr together with the Java object,
   * so a null record reaches native code as address 0.
   */
  public boolean getContextMenu(ContextMenu menu) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getContextMenu(swigCPtr, this, ContextMenu.getCPtr(menu), menu);
  }

  public boolean closeContextMenu() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_closeContextMenu(swigCPtr, this);
  }

  public boolean browseContextMenuItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseContextMenuItem(swigCPtr, this, index);
  }

  /**
   * This overload selects a context-menu entry by int position. The String overload below selects
   * it by name, and the two reach separate native entry points.
   */
  public boolean browseIntoContextMenu(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseIntoContextMenu__SWIG_0(swigCPtr, this, index);
  }

  public boolean browseIntoContextMenu(String sub) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseIntoContextMenu__SWIG_1(swigCPtr, this, sub);
  }

  public boolean browseCancel() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseCancel(swigCPtr, this);
  }

  public boolean browseParent() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseParent(swigCPtr, this);
  }

  public boolean browseContextMenuParent() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseContextMenuParent(swigCPtr, this);
  }

  public boolean goHome() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_goHome(swigCPtr, this);
  }

  public String getCurrentTitle() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getCurrentTitle(swigCPtr, this);
  }

  public String getParentTitle() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getParentTitle(swigCPtr, this);
  }

  public boolean isProcessing() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_isProcessing(swigCPtr, this);
  }

  public ViewType getViewType() {
    return ViewType.swigToEnum(RemoteBrowserWrapperJNI.RemoteBrowser_getViewType(swigCPtr, this));
  }

  /**
   * newView.swigValue() is evaluated in Java before the native call, so a null newView throws
   * NullPointerException without reaching native code. setRepeat, setShuffle, setStandbyState and
   * the playlist mode setters behave the same way.
   */
  public boolean changeViewType(ViewType newView) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_changeViewType(swigCPtr, this, newView.swigValue());
  }

  public boolean addToFavorites() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_addToFavorites(swigCPtr, this);
  }

  public boolean removeFromFavorites(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_removeFromFavorites(swigCPtr, this, index);
  }

  public boolean pause() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_pause(swigCPtr, this);
  }

  public boolean stop() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_stop(swigCPtr, this);
  }

  public boolean next() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_next(swigCPtr, this);
  }

  public boolean previous() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_previous(swigCPtr, this);
  }

  public boolean like() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_like(swigCPtr, this);
  }

  public boolean dislike() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_dislike(swigCPtr, this);
  }

  public boolean fastRewind() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_fastRewind(swigCPtr, this);
  }

  public boolean fastForward() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_fastForward(swigCPtr, this);
  }

  public boolean stopScan() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_stopScan(swigCPtr, this);
  }

  public boolean setSeek2Time(int time) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setSeek2Time(swigCPtr, this, time);
  }

  public boolean setRepeat(RepeatMode mode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setRepeat(swigCPtr, this, mode.swigValue());
  }

  public boolean setShuffle(RandomMode mode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setShuffle(swigCPtr, this, mode.swigValue());
  }

  public boolean setMute(boolean on) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setMute(swigCPtr, this, on);
  }

  public boolean setVolume(int desiredLevel) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setVolume(swigCPtr, this, desiredLevel);
  }

  public boolean alexaVoiceServicePresent() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_alexaVoiceServicePresent(swigCPtr, this);
  }

  /**
   * amazonLoginDeviceInfo is given to native code by address together with the object. The boolean
   * result is the only status reported back here.
   */
  public boolean amazonLoginDeviceInfo(AmazonLoginDeviceInfo amazonLoginDeviceInfo) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_amazonLoginDeviceInfo(swigCPtr, this, AmazonLoginDeviceInfo.getCPtr(amazonLoginDeviceInfo), amazonLoginDeviceInfo);
  }

  public boolean amazonLoginAppCode(AmazonLoginAppCode outAmazonLoginAppCode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_amazonLoginAppCode(swigCPtr, this, AmazonLoginAppCode.getCPtr(outAmazonLoginAppCode), outAmazonLoginAppCode);
  }

  public boolean amazonLoggedIn() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_amazonLoggedIn(swigCPtr, this);
  }

  public boolean amazonLogout() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_amazonLogout(swigCPtr, this);
  }

  public boolean isGroupingSupported(String host, int port) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_isGroupingSupported(swigCPtr, this, host, port);
  }

  public boolean group(String host, int port, String slaveList, String groupId, String streamId) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_group(swigCPtr, this, host, port, slaveList, groupId, streamId);
  }

  public boolean ungroup(String host, int port) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_ungroup(swigCPtr, this, host, port);
  }

  /**
   * outGroups is passed by address, not returned, so the caller supplies the StringVector and
   * keeps ownership of it. getSlaves below instead returns a new StringVector marked as owned.
   */
  public boolean persGroups(String host, int port, String filterId, StringVector outGroups) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_persGroups(swigCPtr, this, host, port, filterId, StringVector.getCPtr(outGroups), outGroups);
  }

  public String getGroup(String host, String id, int port) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getGroup(swigCPtr, this, host, id, port);
  }

  public StringVector getSlaves(String host, int port) {
    return new StringVector(RemoteBrowserWrapperJNI.RemoteBrowser_getSlaves(swigCPtr, this, host, port), true);
  }

  /**
   * outMessage is passed the same way as the records in confirmMessage and cancelMessage: as an
   * address plus the Java object, with nothing copied on the Java side.
   */
  public boolean getMessage(Message outMessage) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getMessage(swigCPtr, this, Message.getCPtr(outMessage), outMessage);
  }

  public boolean confirmMessage(Message message) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_confirmMessage(swigCPtr, this, Message.getCPtr(message), message);
  }

  public boolean cancelMessage(Message message) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_cancelMessage(swigCPtr, this, Message.getCPtr(message), message);
  }

  public boolean getAlert(Alert outAlert) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getAlert(swigCPtr, this, Alert.getCPtr(outAlert), outAlert);
  }

  public boolean closeAlert(Alert alert) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_closeAlert(swigCPtr, this, Alert.getCPtr(alert), alert);
  }

  public boolean setItem(int index, String name) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setItem(swigCPtr, this, index, name);
  }

  public boolean setContextMenuItem(int index, String name) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setContextMenuItem(swigCPtr, this, index, name);
  }

  /**
   * The five-argument form sends withDetails explicitly. The four-argument form below uses a
   * separate native entry point, so the detail setting in that case comes from native code.
   */
  public boolean browse(String parent, String type, int offset, int limit, boolean withDetails) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browse__SWIG_0(swigCPtr, this, parent, type, offset, limit, withDetails);
  }

  public boolean browse(String parent, String type, int offset, int limit) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browse__SWIG_1(swigCPtr, this, parent, type, offset, limit);
  }

  public String get(String req) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_get(swigCPtr, this, req);
  }

  /**
   * The three activate overloads take the item as a String and differ only in whether action and
   * value are sent. Each arity maps to its own native entry point, from _SWIG_0 to _SWIG_2.
   */
  public boolean activate(String index, String action) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activate__SWIG_0(swigCPtr, this, index, action);
  }

  public boolean activate(String index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activate__SWIG_1(swigCPtr, this, index);
  }

  public boolean activate(String index, String action, String value) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activate__SWIG_2(swigCPtr, this, index, action, value);
  }

  /**
   * activateItem mirrors activate but addresses the item by int position, again with one native
   * entry point per arity.
   */
  public boolean activateItem(int index, String action) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activateItem__SWIG_0(swigCPtr, this, index, action);
  }

  public boolean activateItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activateItem__SWIG_1(swigCPtr, this, index);
  }

  public boolean activateItem(int index, String action, String value) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activateItem__SWIG_2(swigCPtr, this, index, action, value);
  }

  public boolean setStandbyState(StandbyState newState) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setStandbyState(swigCPtr, this, newState.swigValue());
  }

  public boolean set(String req, String value) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_set(swigCPtr, this, req, value);
  }

  /**
   * The anchor calls (browseAndSetAnchor, browseItemAndSetAnchor, browseAnchor, browseFromAnchor)
   * all pass through to native code. Any anchor they record is kept there, and this class adds no
   * Java-side state for it.
   */
  public boolean browseAndSetAnchor(String parent, int offset, int limit) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseAndSetAnchor(swigCPtr, this, parent, offset, limit);
  }

  public boolean browseItemAndSetAnchor(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseItemAndSetAnchor(swigCPtr, this, index);
  }

  public boolean browseAnchor() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseAnchor(swigCPtr, this);
  }

  public boolean browseFromAnchor(String parent, int offset, int limit) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseFromAnchor(swigCPtr, this, parent, offset, limit);
  }

  public boolean browsePlaylists() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browsePlaylists(swigCPtr, this);
  }

  public boolean browsePlayqueue() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browsePlayqueue(swigCPtr, this);
  }

  public boolean createPlaylist(String name) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_createPlaylist(swigCPtr, this, name);
  }

  public boolean deletePlaylist(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_deletePlaylist(swigCPtr, this, index);
  }

  public boolean clearPlaylist(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_clearPlaylist(swigCPtr, this, index);
  }

  public boolean setPlaylistName(int index, String newName) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setPlaylistName(swigCPtr, this, index, newName);
  }

  public boolean setPlaylistShuffle(int index, RandomMode mode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setPlaylistShuffle(swigCPtr, this, index, mode.swigValue());
  }

  public boolean setPlaylistRepeat(int index, RepeatMode mode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setPlaylistRepeat(swigCPtr, this, index, mode.swigValue());
  }

  /**
   * fromIndices is passed as a native IntVector address together with the object, so a null vector
   * arrives as address 0. toIndex is sent as a plain int.
   */
  public boolean movePlaylistItems(IntVector fromIndices, int toIndex) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_movePlaylistItems(swigCPtr, this, IntVector.getCPtr(fromIndices), fromIndices, toIndex);
  }

  /**
   * The mode is converted with swigValue() before the call, so a null mode throws
   * NullPointerException. idsOrUris is passed by address like the other vector arguments.
   */
  public boolean addPlaylistItems(int toIndex, AddItemMode mode, StringVector idsOrUris) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_addPlaylistItems(swigCPtr, this, toIndex, mode.swigValue(), StringVector.getCPtr(idsOrUris), idsOrUris);
  }

  public boolean removePlaylistItems(int index, IntVector items) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_removePlaylistItems(swigCPtr, this, index, IntVector.getCPtr(items), items);
  }

  public boolean createCollection(String name) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_createCollection(swigCPtr, this, name);
  }

  public boolean deleteCollection(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_deleteCollection(swigCPtr, this, index);
  }

  public boolean setCollectionName(int index, String newName) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setCollectionName(swigCPtr, this, index, newName);
  }

  public boolean addPlaylistToCollection(int index, int collection) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_addPlaylistToCollection(swigCPtr, this, index, collection);
  }

  public boolean removePlaylistFromCollection(int index, int collection) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_removePlaylistFromCollection(swigCPtr, this, index, collection);
  }

  public String getMacAddress(String uid, int msTimeout) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getMacAddress(swigCPtr, this, uid, msTimeout);
  }

  public String getEthMacAddress(String uid, int msTimeout) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getEthMacAddress(swigCPtr, this, uid, msTimeout);
  }

  public String getSoftwareVersion(String uid, int msTimeout) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getSoftwareVersion(swigCPtr, this, uid, msTimeout);
  }

  public String getLastUpdate(String uid, int msTimeout) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getLastUpdate(swigCPtr, this, uid, msTimeout);
  }

  public String getSerialNumber(String uid, int msTimeout) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getSerialNumber(swigCPtr, this, uid, msTimeout);
  }

  /**
   * The native int result is converted by XiaoweiBindState.swigToEnum. uid and msTimeout pass
   * through as in the other device queries.
   */
  public XiaoweiBindState xiaoweiBinded(String uid, int msTimeout) {
    return XiaoweiBindState.swigToEnum(RemoteBrowserWrapperJNI.RemoteBrowser_xiaoweiBinded(swigCPtr, this, uid, msTimeout));
  }

  /**
   * outXiaoweiBindData comes first and is passed as address plus object. The uid and timeout
   * follow, in the same order native code receives them.
   */
  public boolean xiaoweiBindData(XiaoweiBindData outXiaoweiBindData, String uid, int msTimeout) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_xiaoweiBindData(swigCPtr, this, XiaoweiBindData.getCPtr(outXiaoweiBindData), outXiaoweiBindData, uid, msTimeout);
  }

}
