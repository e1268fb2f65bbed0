// Stand-in for the native speaker library that RemoteBrowserManager loads: a Robolectric shadow of its JNI class.
package com.valnovia.standin;

import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.EditEnum;
import com.valnovia.remotebrowser.EnumValue;
import com.valnovia.remotebrowser.EnumValueVector;
import com.valnovia.remotebrowser.MediaData;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RemoteBrowserObserver;
import com.valnovia.remotebrowser.RemoteBrowserWrapperJNI;
import com.valnovia.remotebrowser.RowEntry;
import com.valnovia.remotebrowser.RowEntryVector;
import com.valnovia.remotebrowser.StringVector;
import com.valnovia.remotebrowser.VolumeStatus;
import com.valnovia.remotebrowser.XiaoweiBindData;
import com.valnovia.remotebrowser.XiaoweiBindState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Answers the natives of RemoteBrowserWrapperJNI that the app reaches; any other native returns
 * 0, false or null. Enum values are the constants' declaration indexes. Structs and vectors are
 * handles into a table: a struct is a map of its fields, a vector a list. A browser is bound to
 * the speaker (Speaker) that it connects to; calls that name an address ask the speaker there.
 */
@Implements(RemoteBrowserWrapperJNI.class)
public class ShadowRemoteBrowserWrapperJNI {

  private static final Map<Long, Object> objects = new HashMap<Long, Object>();
  private static final Map<Object, Long> handles = new IdentityHashMap<Object, Long>();
  private static long next = 0x1000;

  // ---- the handle table

  /** The handle of the object, the same for as long as it lives */
  static synchronized long handle(Object object) {
    Long handle = handles.get(object);
    if (handle == null) {
      // Handles are a counter, not native addresses: the first is 0x1008 and each later one is 8
      // more (0x1010, 0x1018, …). No object ever gets 0, which SWIG's generated proxies read as a
      // null pointer.
      handle = next += 8;
      handles.put(object, handle);
      objects.put(handle, object);
    }
    return handle;
  }

  static synchronized Object object(long handle) {
    return objects.get(handle);
  }

  /** Frees the object and the views of its parts */
  static synchronized void free(long handle) {
    // Unlike freeing native memory, a handle that is unknown or already freed does nothing here.
    // Freeing a struct or vector also drops the handles of its members and elements, so views
    // handed out earlier afterwards read as empty.
    forget(objects.remove(handle));
  }

  private static void forget(Object object) {
    Long handle = handles.remove(object);
    if (handle != null) {
      objects.remove(handle);
    }
    Iterable<?> parts = object instanceof Map ? ((Map<?, ?>) object).values() : object instanceof List ? (List<?>) object : null;
    for (Object part : parts != null ? parts : new ArrayList<Object>()) {
      forget(part);
    }
  }

  @SuppressWarnings("unchecked")
  private static Object copy(Object object) {
    if (object instanceof Map) {
      Map<String, Object> copy = new HashMap<String, Object>();
      for (Map.Entry<String, Object> field : ((Map<String, Object>) object).entrySet()) {
        copy.put(field.getKey(), copy(field.getValue()));
      }
      return copy;
    }
    if (object instanceof List) {
      List<Object> copy = new ArrayList<Object>();
      for (Object element : (List<Object>) object) {
        copy.add(copy(element));
      }
      return copy;
    }
    return object;
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> struct(long handle) {
    Object object = object(handle);
    // A handle that names no map gets a fresh map that is never stored. Its getters return "", 0
    // or false, and writes to it (such as the Xiaowei ticket) are lost, where native code would
    // use the pointer as it is.
    return object instanceof Map ? (Map<String, Object>) object : new HashMap<String, Object>();
  }

  @SuppressWarnings("unchecked")
  private static List<Object> list(long handle) {
    Object object = object(handle);
    return object instanceof List ? (List<Object>) object : new ArrayList<Object>();
  }

  private static String text(long handle, String field) {
    Object value = struct(handle).get(field);
    return value != null ? (String) value : "";
  }

  private static int number(long handle, String field) {
    Object value = struct(handle).get(field);
    return value != null ? ((Number) value).intValue() : 0;
  }

  private static long wide(long handle, String field) {
    Object value = struct(handle).get(field);
    return value != null ? ((Number) value).longValue() : 0;
  }

  private static boolean flag(long handle, String field) {
    return Boolean.TRUE.equals(struct(handle).get(field));
  }

  /** A view of a struct member or vector member, made when first asked for */
  private static long part(long handle, String field, boolean vector) {
    Map<String, Object> struct = struct(handle);
    Object part = struct.get(field);
    // A member is created on first request and stored in its struct, so later requests return the
    // same handle, much as a pointer to a C++ member stays the same.
    if (part == null) {
      part = vector ? new ArrayList<Object>() : new HashMap<String, Object>();
      struct.put(field, part);
    }
    return handle(part);
  }

  private static Speaker.Browser browser(long handle) {
    Object object = object(handle);
    return object instanceof Speaker.Browser ? (Speaker.Browser) object : null;
  }

  /** The speaker that the browser is connected to, while it answers */
  private static Speaker speaker(long browser) {
    Speaker.Browser b = browser(browser);
    return b != null ? b.speaker() : null;
  }

  /** A value that the speaker at the address tells, "" when none answers there */
  private static String ask(String address, Function<Speaker, String> value) {
    Speaker speaker = Speaker.answering(address);
    return speaker != null ? value.apply(speaker) : "";
  }

  // ---- module and enums

  @Implementation protected static void swig_module_init() { }

  // enum constants: their declaration indexes
  @Implementation protected static int eAddItemModeAppend_get() { return 0; }
  @Implementation protected static int eAddItemModeInsert_get() { return 1; }
  @Implementation protected static int eConnectionStateDisconnected_get() { return 0; }
  @Implementation protected static int eConnectionStateConnecting_get() { return 1; }
  @Implementation protected static int eConnectionStateConnected_get() { return 2; }
  @Implementation protected static int eEditTypeNone_get() { return 0; }
  @Implementation protected static int eEditTypeCheckBox_get() { return 1; }
  @Implementation protected static int eEditTypeNumber_get() { return 2; }
  @Implementation protected static int eEditTypeIPAddress_get() { return 3; }
  @Implementation protected static int eEditTypeString_get() { return 4; }
  @Implementation protected static int eEditTypePassword_get() { return 5; }
  @Implementation protected static int eEditTypeSlider_get() { return 6; }
  @Implementation protected static int eEditTypeRadioBox_get() { return 7; }
  @Implementation protected static int eItemIconNone_get() { return 0; }
  @Implementation protected static int eItemIconFavorites_get() { return 1; }
  @Implementation protected static int eItemIconIRadio_get() { return 2; }
  @Implementation protected static int eItemIconFMRadio_get() { return 3; }
  @Implementation protected static int eItemIconUSB_get() { return 4; }
  @Implementation protected static int eItemIconIPod_get() { return 5; }
  @Implementation protected static int eItemIconUPNP_get() { return 6; }
  @Implementation protected static int eItemIconSamba_get() { return 7; }
  @Implementation protected static int eItemIconTuneIn_get() { return 8; }
  @Implementation protected static int eItemIconSirius_get() { return 9; }
  @Implementation protected static int eItemIconSpotify_get() { return 10; }
  @Implementation protected static int eItemIconPandora_get() { return 11; }
  @Implementation protected static int eItemIconRhapsody_get() { return 12; }
  @Implementation protected static int eItemIconNapster_get() { return 13; }
  @Implementation protected static int eItemIconFlickr_get() { return 14; }
  @Implementation protected static int eItemIconLineIn_get() { return 15; }
  @Implementation protected static int eItemIconSettings_get() { return 16; }
  @Implementation protected static int eItemIconHome_get() { return 17; }
  @Implementation protected static int eItemIconFolder_get() { return 18; }
  @Implementation protected static int eItemIconAudio_get() { return 19; }
  @Implementation protected static int eItemIconVideo_get() { return 20; }
  @Implementation protected static int eItemIconPicture_get() { return 21; }
  @Implementation protected static int eItemIconHourglass_get() { return 22; }
  @Implementation protected static int eItemIconCheckbox_get() { return 23; }
  @Implementation protected static int eItemIconCount_get() { return 24; }
  @Implementation protected static int eItemIconBluetooth_get() { return 25; }
  @Implementation protected static int eItemIconAirPlay_get() { return 26; }
  @Implementation protected static int eItemIconTidal_get() { return 27; }
  @Implementation protected static int eItemIconPlaylists_get() { return 28; }
  @Implementation protected static int eItemIconMultiroom_get() { return 29; }
  @Implementation protected static int eItemIconRecentlyPlayed_get() { return 30; }
  @Implementation protected static int eItemIconCDRom_get() { return 31; }
  @Implementation protected static int eItemIconAirable_get() { return 32; }
  @Implementation protected static int eItemIconAirableRadios_get() { return 33; }
  @Implementation protected static int eItemIconAirableFeeds_get() { return 34; }
  @Implementation protected static int eItemIconMusicLibrary_get() { return 35; }
  @Implementation protected static int eItemIconQoboz_get() { return 36; }
  @Implementation protected static int eItemIconDeezer_get() { return 37; }
  @Implementation protected static int eItemIconHighResAudio_get() { return 38; }
  @Implementation protected static int eMimeType_None_get() { return 0; }
  @Implementation protected static int eMimeType_Unknown_get() { return 1; }
  @Implementation protected static int eMimeType_Mp3_get() { return 2; }
  @Implementation protected static int eMimeType_Flac_get() { return 3; }
  @Implementation protected static int eMimeType_Wma_get() { return 4; }
  @Implementation protected static int eMimeType_Pcm_get() { return 5; }
  @Implementation protected static int eMimeType_Aac_get() { return 6; }
  @Implementation protected static int eMimeType_Mp4_get() { return 7; }
  @Implementation protected static int eMimeType_Ogg_get() { return 8; }
  @Implementation protected static int eMimeType_Wav_get() { return 9; }
  @Implementation protected static int eMimeType_Aiff_get() { return 10; }
  @Implementation protected static int eMimeType_Alac_get() { return 11; }
  @Implementation protected static int eMimeType_Cnt_get() { return 12; }
  @Implementation protected static int eMimeType_M3U_get() { return 13; }
  @Implementation protected static int eMimeType_Dsd_get() { return 14; }
  @Implementation protected static int ePlayStateUndefined_get() { return 0; }
  @Implementation protected static int ePlayStateStop_get() { return 1; }
  @Implementation protected static int ePlayStatePlay_get() { return 2; }
  @Implementation protected static int ePlayStatePause_get() { return 3; }
  @Implementation protected static int eRandomDisabled_get() { return 0; }
  @Implementation protected static int eRandomEnabled_get() { return 1; }
  @Implementation protected static int eRepeatUndefined_get() { return 0; }
  @Implementation protected static int eRepeatOff_get() { return 1; }
  @Implementation protected static int eRepeatOne_get() { return 2; }
  @Implementation protected static int eRepeatAll_get() { return 3; }
  @Implementation protected static int eStandbyStateOnline_get() { return 0; }
  @Implementation protected static int eStandbyStateNetworkStandby_get() { return 1; }
  @Implementation protected static int eStandbyStateOffline_get() { return 2; }
  @Implementation protected static int eViewTypeUndefined_get() { return 0; }
  @Implementation protected static int eViewTypeList_get() { return 1; }
  @Implementation protected static int eViewTypeGrid_get() { return 2; }
  @Implementation protected static int eNotAvailable_get() { return 0; }
  @Implementation protected static int eNotBound_get() { return 1; }
  @Implementation protected static int eBound_get() { return 2; }

  // ---- vectors

  @Implementation protected static void delete_RowEntryVector(long h) { free(h); }
  @Implementation protected static long new_RowEntryVector__SWIG_0() { return handle(new ArrayList<Object>()); }
  @Implementation protected static boolean RowEntryVector_isEmpty(long h, RowEntryVector self) { return list(h).isEmpty(); }
  @Implementation protected static int RowEntryVector_doSize(long h, RowEntryVector self) { return list(h).size(); }
  /**
   * An element keeps one handle while it lives, so getting the same index twice returns the same
   * handle, much as SWIG returns a pointer into the vector.
   */
  @Implementation protected static long RowEntryVector_doGet(long h, RowEntryVector self, int i) { return handle(list(h).get(i)); }
  @Implementation protected static boolean EnumValueVector_isEmpty(long h, EnumValueVector self) { return list(h).isEmpty(); }
  @Implementation protected static int EnumValueVector_doSize(long h, EnumValueVector self) { return list(h).size(); }
  @Implementation protected static long EnumValueVector_doGet(long h, EnumValueVector self, int i) { return handle(list(h).get(i)); }
  @Implementation protected static void delete_StringVector(long h) { free(h); }
  @Implementation protected static long new_StringVector__SWIG_0() { return handle(new ArrayList<Object>()); }
  @Implementation protected static boolean StringVector_isEmpty(long h, StringVector self) { return list(h).isEmpty(); }
  @Implementation protected static void StringVector_clear(long h, StringVector self) { list(h).clear(); }
  @Implementation protected static int StringVector_doSize(long h, StringVector self) { return list(h).size(); }
  @Implementation protected static String StringVector_doGet(long h, StringVector self, int i) { return (String) list(h).get(i); }
  @Implementation protected static void StringVector_doAdd__SWIG_0(long h, StringVector self, String v) { list(h).add(v); }

  // ---- the director: the observer's handle stands for the observer

  @Implementation protected static long new_RemoteBrowserObserver() { return handle(new Object()); }

  /** Held weakly, as SWIG does with weak_global */
  @Implementation
  protected static synchronized void RemoteBrowserObserver_director_connect(RemoteBrowserObserver obj, long cptr, boolean memOwn, boolean weakGlobal) {
    // memOwn and weakGlobal are ignored and the observer is always held weakly, whereas SWIG takes
    // a strong global reference when weakGlobal is false. The placeholder from
    // new_RemoteBrowserObserver loses its reverse mapping, and the WeakReference takes its place
    // under the same handle.
    handles.remove(objects.put(cptr, new WeakReference<RemoteBrowserObserver>(obj)));
  }

  @Implementation protected static void delete_RemoteBrowserObserver(long h) { free(h); }

  // ---- RemoteBrowser: a browser per observer

  @Implementation
  protected static long RemoteBrowser_createRemoteBrowser(long observer, RemoteBrowserObserver observer_) {
    Object object = object(observer);
    Object director = object instanceof WeakReference ? ((WeakReference<?>) object).get() : null;
    // If the observer was collected, or its director was never connected, the result is 0, a null
    // pointer, instead of a browser.
    return director instanceof RemoteBrowserObserver ? handle(new Speaker.Browser((RemoteBrowserObserver) director)) : 0;
  }

  // calls that name the speaker by its address; the int (a timeout or the port) does not matter

  @Implementation protected static boolean RemoteBrowser_ping(long h, RemoteBrowser self, String address, int timeout) { return Speaker.answering(address) != null; }
  @Implementation protected static String RemoteBrowser_getFriendlyName(long h, RemoteBrowser self, String address, int timeout) { return ask(address, s -> s.friendlyName); }
  @Implementation protected static String RemoteBrowser_getSerialNumber(long h, RemoteBrowser self, String address, int timeout) { return ask(address, s -> s.serialNumber); }
  @Implementation protected static String RemoteBrowser_getMacAddress(long h, RemoteBrowser self, String address, int timeout) { return ask(address, s -> s.macAddress); }
  @Implementation protected static String RemoteBrowser_getSoftwareVersion(long h, RemoteBrowser self, String address, int timeout) { return ask(address, s -> s.softwareVersion); }
  @Implementation protected static String RemoteBrowser_getLastUpdate(long h, RemoteBrowser self, String address, int timeout) { return ask(address, s -> s.lastUpdate); }

  @Implementation
  protected static int RemoteBrowser_xiaoweiBinded(long h, RemoteBrowser self, String address, int timeout) {
    Speaker speaker = Speaker.answering(address);
    return (speaker != null ? speaker.xiaoweiBindState : XiaoweiBindState.eNotAvailable).swigValue();
  }

  /** The ticket with which WeChat binds the speaker, while it is not bound */
  @Implementation
  protected static boolean RemoteBrowser_xiaoweiBindData(long h, RemoteBrowser self, long data, XiaoweiBindData data_, String address, int timeout) {
    Speaker speaker = Speaker.answering(address);
    if (speaker == null || speaker.xiaoweiBindState != XiaoweiBindState.eNotBound) {
      return false;
    }
    struct(data).put("ticket", speaker.xiaoweiTicket);
    return true;
  }

  @Implementation
  protected static boolean RemoteBrowser_isGroupingSupported(long h, RemoteBrowser self, String address, int port) {
    Speaker speaker = Speaker.answering(address);
    return speaker != null && speaker.multiroom;
  }

  /** The speaker at the address leads a group named groupId of the followers (UUIDs joined by ',') */
  @Implementation
  protected static boolean RemoteBrowser_group(long h, RemoteBrowser self, String address, int port, String slaveList, String groupId, String streamId) {
    Speaker speaker = Speaker.answering(address);
    return speaker != null && speaker.lead(groupId, slaveList.isEmpty() ? new ArrayList<String>() : Arrays.asList(slaveList.split(",")));
  }

  @Implementation protected static boolean RemoteBrowser_ungroup(long h, RemoteBrowser self, String address, int port) { return Speaker.answering(address) != null && Speaker.answering(address).ungroup(); }

  /** The group that the speaker with UUID filterId leads or follows: "leader|follower,follower|name" */
  @Implementation
  protected static boolean RemoteBrowser_persGroups(long h, RemoteBrowser self, String address, int port, String filterId, long out, StringVector out_) {
    Speaker speaker = Speaker.answering(address);
    if (speaker == null || !speaker.multiroom) {
      return false;
    }
    Speaker member = Speaker.withUuid(filterId);
    synchronized (Speaker.LOCK) {
      Speaker leader = member == null ? null : member.leader.isEmpty() ? member : Speaker.withUuid(member.leader);
      if (leader != null && !leader.members.isEmpty()) {
        List<String> followers = new ArrayList<String>(leader.members);
        followers.remove(leader.uuid);
        list(out).add(leader.uuid + "|" + String.join(",", followers) + "|" + leader.groupName);
      }
    }
    return true;
  }

  // calls on the speaker that the browser is connected to

  private static boolean onSpeaker(long h, Predicate<Speaker> call) {
    Speaker speaker = speaker(h);
    return speaker != null && call.test(speaker);
  }

  /**
   * The port is ignored here; only the address is passed on.
   */
  @Implementation protected static boolean RemoteBrowser_connect(long h, RemoteBrowser self, String address, int port) { return browser(h) != null && browser(h).connect(address); }

  /** Always succeeds, as for a browser that was never connected */
  @Implementation
  protected static boolean RemoteBrowser_disconnect(long h, RemoteBrowser self, boolean notifyRemote, boolean reset) {
    Speaker.Browser browser = browser(h);
    if (browser != null) {
      browser.unbind();
      if (reset) {
        browser.path.clear();
      }
    }
    return true;
  }

  @Implementation
  protected static long RemoteBrowser_getVolume(long h, RemoteBrowser self) {
    Speaker speaker = speaker(h);
    return handle(speaker != null ? speaker.volumeStatus() : new HashMap<String, Object>());
  }

  @Implementation protected static boolean RemoteBrowser_setVolume(long h, RemoteBrowser self, int volume) { return onSpeaker(h, s -> s.setVolume(volume)); }
  @Implementation protected static boolean RemoteBrowser_setMute(long h, RemoteBrowser self, boolean mute) { return onSpeaker(h, s -> s.setMute(mute)); }
  @Implementation protected static boolean RemoteBrowser_pause(long h, RemoteBrowser self) { return onSpeaker(h, Speaker::pause); }
  @Implementation protected static boolean RemoteBrowser_stop(long h, RemoteBrowser self) { return onSpeaker(h, Speaker::stop); }
  @Implementation protected static boolean RemoteBrowser_next(long h, RemoteBrowser self) { return onSpeaker(h, s -> s.next(1)); }
  @Implementation protected static boolean RemoteBrowser_previous(long h, RemoteBrowser self) { return onSpeaker(h, s -> s.next(-1)); }
  @Implementation protected static boolean RemoteBrowser_fastRewind(long h, RemoteBrowser self) { return onSpeaker(h, s -> s.scan(-1)); }
  @Implementation protected static boolean RemoteBrowser_fastForward(long h, RemoteBrowser self) { return onSpeaker(h, s -> s.scan(1)); }
  @Implementation protected static boolean RemoteBrowser_stopScan(long h, RemoteBrowser self) { return onSpeaker(h, s -> s.scan(0)); }

  // browsing and the context menu, per browser

  /** The browser while its speaker answers, or null */
  private static Speaker.Browser connected(long h) {
    Speaker.Browser browser = browser(h);
    return browser != null && browser.speaker() != null ? browser : null;
  }

  private static boolean onBrowser(long h, Predicate<Speaker.Browser> call) {
    Speaker.Browser browser = connected(h);
    return browser != null && call.test(browser);
  }

  @Implementation protected static int RemoteBrowser_getNumItems(long h, RemoteBrowser self) { return connected(h) != null ? Speaker.items(connected(h).folder()).length() : 0; }

  @Implementation
  protected static long RemoteBrowser_getItems(long h, RemoteBrowser self, int first, int count) {
    Speaker.Browser browser = connected(h);
    return handle(browser != null ? browser.rows(Speaker.items(browser.folder()), first, count, true) : new ArrayList<Object>());
  }

  @Implementation protected static int RemoteBrowser_getCurrentDepth(long h, RemoteBrowser self) { return browser(h) != null ? browser(h).path.size() : 0; }
  @Implementation protected static boolean RemoteBrowser_browseItem(long h, RemoteBrowser self, int index) { return onBrowser(h, b -> b.browseItem(index)); }
  @Implementation protected static boolean RemoteBrowser_browseParent(long h, RemoteBrowser self) { return onBrowser(h, Speaker.Browser::browseParent); }
  @Implementation protected static boolean RemoteBrowser_playItem(long h, RemoteBrowser self, int index) { return onBrowser(h, b -> b.playItem(index)); }
  @Implementation protected static boolean RemoteBrowser_browseIntoContextMenu__SWIG_0(long h, RemoteBrowser self, int index) { return onBrowser(h, b -> b.openContextMenu(index)); }
  @Implementation protected static boolean RemoteBrowser_getContextMenu(long h, RemoteBrowser self, long menu, ContextMenu menu_) { return onBrowser(h, b -> b.contextMenu(struct(menu))); }

  @Implementation
  protected static long RemoteBrowser_getContextMenuItems(long h, RemoteBrowser self, int first, int count) {
    Speaker.Browser browser = connected(h);
    boolean open = browser != null && browser.menuItem != null;
    return handle(open ? browser.rows(browser.menuLevel(), first, count, false) : new ArrayList<Object>());
  }

  @Implementation protected static int RemoteBrowser_getCurrentContextMenuDepth(long h, RemoteBrowser self) { return onBrowser(h, b -> b.menuItem != null) ? browser(h).menuPath.size() : 0; }
  /**
   * browseContextMenu takes -1 to mean up one level, so negative indexes are refused here before
   * they reach it.
   */
  @Implementation protected static boolean RemoteBrowser_browseContextMenuItem(long h, RemoteBrowser self, int index) { return index >= 0 && onBrowser(h, b -> b.browseContextMenu(index)); }
  /** Up one level; nothing at the top of the menu */
  @Implementation protected static boolean RemoteBrowser_browseContextMenuParent(long h, RemoteBrowser self) { return onBrowser(h, b -> b.browseContextMenu(-1)); }
  @Implementation protected static boolean RemoteBrowser_playContextMenuItem(long h, RemoteBrowser self, int index) { return onBrowser(h, b -> b.playContextMenuItem(index)); }

  @Implementation
  protected static boolean RemoteBrowser_closeContextMenu(long h, RemoteBrowser self) {
    Speaker.Browser browser = browser(h);
    if (browser == null || browser.menuItem == null) {
      return false;
    }
    browser.menuItem = null;
    return true;
  }

  // ---- structs: only the members that are read
  @Implementation protected static void delete_PlayStatus(long h) { free(h); }
  @Implementation protected static long new_PlayStatus() { return handle(new HashMap<String, Object>()); }
  @Implementation protected static String PlayStatus__source_get(long h, PlayStatus self) { return text(h, "source"); }
  @Implementation protected static String PlayStatus__serviceName_get(long h, PlayStatus self) { return text(h, "serviceName"); }
  @Implementation protected static String PlayStatus__title_get(long h, PlayStatus self) { return text(h, "title"); }
  @Implementation protected static int PlayStatus__mimeType_get(long h, PlayStatus self) { return number(h, "mimeType"); }
  @Implementation protected static int PlayStatus__repeat_get(long h, PlayStatus self) { return number(h, "repeat"); }
  @Implementation protected static int PlayStatus__playState_get(long h, PlayStatus self) { return number(h, "playState"); }
  @Implementation protected static int PlayStatus__random_get(long h, PlayStatus self) { return number(h, "random"); }
  @Implementation protected static long PlayStatus__availableControls_get(long h, PlayStatus self) { return wide(h, "availableControls"); }
  @Implementation protected static String PlayStatus__metaType_get(long h, PlayStatus self) { return text(h, "metaType"); }
  @Implementation protected static String PlayStatus__metaAlbumartUrl_get(long h, PlayStatus self) { return text(h, "metaAlbumartUrl"); }
  @Implementation protected static String PlayStatus__metaArtist_get(long h, PlayStatus self) { return text(h, "metaArtist"); }
  @Implementation protected static String PlayStatus__metaAlbum_get(long h, PlayStatus self) { return text(h, "metaAlbum"); }
  @Implementation protected static String PlayStatus__contextPath_get(long h, PlayStatus self) { return text(h, "contextPath"); }
  @Implementation protected static boolean PlayStatus__liveStream_get(long h, PlayStatus self) { return flag(h, "liveStream"); }
  @Implementation protected static int PlayStatus__playTime_get(long h, PlayStatus self) { return number(h, "playTime"); }
  @Implementation protected static int PlayStatus__instance_get(long h, PlayStatus self) { return number(h, "instance"); }
  @Implementation protected static int PlayStatus__trackTime_get(long h, PlayStatus self) { return number(h, "trackTime"); }
  @Implementation protected static int PlayStatus__samplerate_get(long h, PlayStatus self) { return number(h, "samplerate"); }
  @Implementation protected static int PlayStatus__bitrate_get(long h, PlayStatus self) { return number(h, "bitrate"); }
  @Implementation protected static int PlayStatus__channels_get(long h, PlayStatus self) { return number(h, "channels"); }
  @Implementation protected static int PlayStatus__bps_get(long h, PlayStatus self) { return number(h, "bps"); }
  @Implementation protected static String PlayStatus__codec_get(long h, PlayStatus self) { return text(h, "codec"); }
  @Implementation protected static void delete_VolumeStatus(long h) { free(h); }
  @Implementation protected static long new_VolumeStatus() { return handle(new HashMap<String, Object>()); }
  @Implementation protected static int VolumeStatus__currentVolume_get(long h, VolumeStatus self) { return number(h, "currentVolume"); }
  @Implementation protected static int VolumeStatus__minVolume_get(long h, VolumeStatus self) { return number(h, "minVolume"); }
  @Implementation protected static int VolumeStatus__maxVolume_get(long h, VolumeStatus self) { return number(h, "maxVolume"); }
  @Implementation protected static int VolumeStatus__volumeStep_get(long h, VolumeStatus self) { return number(h, "volumeStep"); }
  @Implementation protected static void delete_XiaoweiBindData(long h) { free(h); }
  @Implementation protected static long new_XiaoweiBindData() { return handle(new HashMap<String, Object>()); }
  @Implementation protected static String XiaoweiBindData__ticket_get(long h, XiaoweiBindData self) { return text(h, "ticket"); }
  @Implementation protected static void delete_Message(long h) { free(h); }
  @Implementation protected static long new_Message() { return handle(new HashMap<String, Object>()); }
  @Implementation protected static void delete_Alert(long h) { free(h); }
  @Implementation protected static long new_Alert() { return handle(new HashMap<String, Object>()); }
  @Implementation protected static void delete_ContextMenu(long h) { free(h); }
  @Implementation protected static long new_ContextMenu() { return handle(new HashMap<String, Object>()); }
  @Implementation protected static String ContextMenu__title_get(long h, ContextMenu self) { return text(h, "title"); }
  @Implementation protected static int ContextMenu__numItems_get(long h, ContextMenu self) { return number(h, "numItems"); }
  @Implementation protected static int ContextMenu__depth_get(long h, ContextMenu self) { return number(h, "depth"); }
  @Implementation protected static void delete_MediaData(long h) { free(h); }
  @Implementation protected static long new_MediaData__SWIG_0() { return handle(new HashMap<String, Object>()); }
  @Implementation protected static int MediaData__mimeType_get(long h, MediaData self) { return number(h, "mimeType"); }
  @Implementation protected static String MediaData__codec_get(long h, MediaData self) { return text(h, "codec"); }
  @Implementation protected static String MediaData__title_get(long h, MediaData self) { return text(h, "title"); }
  @Implementation protected static String MediaData__artist_get(long h, MediaData self) { return text(h, "artist"); }
  @Implementation protected static String MediaData__albumArtUri_get(long h, MediaData self) { return text(h, "albumArtUri"); }
  @Implementation protected static void delete_RowEntry(long h) { free(h); }
  @Implementation protected static long new_RowEntry__SWIG_0() { return handle(new HashMap<String, Object>()); }
  /**
   * The copy constructor copies nested maps and lists deeply, so the copy's members get handles of
   * their own. Strings and numbers are shared, since they are immutable.
   */
  @Implementation protected static long new_RowEntry__SWIG_1(long h, RowEntry self) { return handle(copy(object(h))); }
  @Implementation protected static String RowEntry__name_get(long h, RowEntry self) { return text(h, "name"); }
  @Implementation protected static boolean RowEntry__dirty_get(long h, RowEntry self) { return flag(h, "dirty"); }
  @Implementation protected static int RowEntry__itemIcon_get(long h, RowEntry self) { return number(h, "itemIcon"); }
  @Implementation protected static int RowEntry__editType_get(long h, RowEntry self) { return number(h, "editType"); }
  @Implementation protected static String RowEntry__editData_get(long h, RowEntry self) { return text(h, "editData"); }
  @Implementation protected static long RowEntry__editEnum_get(long h, RowEntry self) { return part(h, "editEnum", false); }
  @Implementation protected static long RowEntry__mediaData_get(long h, RowEntry self) { return part(h, "mediaData", false); }
  @Implementation protected static boolean RowEntry__header_get(long h, RowEntry self) { return flag(h, "header"); }
  @Implementation protected static boolean RowEntry__browsable_get(long h, RowEntry self) { return flag(h, "browsable"); }
  @Implementation protected static boolean RowEntry__playable_get(long h, RowEntry self) { return flag(h, "playable"); }
  @Implementation protected static boolean RowEntry__disabled_get(long h, RowEntry self) { return flag(h, "disabled"); }
  @Implementation protected static boolean RowEntry__hasContextMenu_get(long h, RowEntry self) { return flag(h, "hasContextMenu"); }
  @Implementation protected static void delete_EditEnum(long h) { free(h); }
  @Implementation protected static long new_EditEnum__SWIG_0() { return handle(new HashMap<String, Object>()); }
  @Implementation protected static String EditEnum__selected_get(long h, EditEnum self) { return text(h, "selected"); }
  @Implementation protected static long EditEnum__values_get(long h, EditEnum self) { return part(h, "values", true); }
  @Implementation protected static void delete_EnumValue(long h) { free(h); }
  @Implementation protected static long new_EnumValue__SWIG_0() { return handle(new HashMap<String, Object>()); }
  @Implementation protected static String EnumValue__title_get(long h, EnumValue self) { return text(h, "title"); }
  @Implementation protected static String EnumValue__value_get(long h, EnumValue self) { return text(h, "value"); }
}
