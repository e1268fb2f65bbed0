/*
 * Maps native item icon codes to Java constants. Each constant reads its integer code from a
 * RemoteBrowserWrapperJNI getter when the enum class is initialized, so the native methods must be
 * callable at that moment. swigValue hands a constant's code to native calls. swigToEnum turns a
 * code received from native code back into a constant and throws IllegalArgumentException for
 * codes that no constant carries. The nested SwigNext counter serves constants declared without an
 * explicit code.
 */
package com.valnovia.remotebrowser;

public enum ItemIcon {
  /**
   * Codes come from native getters rather than ordinals, so they need not follow declaration
   * order.
   */
  eItemIconNone(RemoteBrowserWrapperJNI.eItemIconNone_get()),
  eItemIconFavorites(RemoteBrowserWrapperJNI.eItemIconFavorites_get()),
  eItemIconIRadio(RemoteBrowserWrapperJNI.eItemIconIRadio_get()),
  eItemIconFMRadio(RemoteBrowserWrapperJNI.eItemIconFMRadio_get()),
  eItemIconUSB(RemoteBrowserWrapperJNI.eItemIconUSB_get()),
  eItemIconIPod(RemoteBrowserWrapperJNI.eItemIconIPod_get()),
  eItemIconUPNP(RemoteBrowserWrapperJNI.eItemIconUPNP_get()),
  eItemIconSamba(RemoteBrowserWrapperJNI.eItemIconSamba_get()),
  eItemIconTuneIn(RemoteBrowserWrapperJNI.eItemIconTuneIn_get()),
  eItemIconSirius(RemoteBrowserWrapperJNI.eItemIconSirius_get()),
  eItemIconSpotify(RemoteBrowserWrapperJNI.eItemIconSpotify_get()),
  eItemIconPandora(RemoteBrowserWrapperJNI.eItemIconPandora_get()),
  eItemIconRhapsody(RemoteBrowserWrapperJNI.eItemIconRhapsody_get()),
  eItemIconNapster(RemoteBrowserWrapperJNI.eItemIconNapster_get()),
  eItemIconFlickr(RemoteBrowserWrapperJNI.eItemIconFlickr_get()),
  eItemIconLineIn(RemoteBrowserWrapperJNI.eItemIconLineIn_get()),
  eItemIconSettings(RemoteBrowserWrapperJNI.eItemIconSettings_get()),
  eItemIconHome(RemoteBrowserWrapperJNI.eItemIconHome_get()),
  eItemIconFolder(RemoteBrowserWrapperJNI.eItemIconFolder_get()),
  eItemIconAudio(RemoteBrowserWrapperJNI.eItemIconAudio_get()),
  eItemIconVideo(RemoteBrowserWrapperJNI.eItemIconVideo_get()),
  eItemIconPicture(RemoteBrowserWrapperJNI.eItemIconPicture_get()),
  eItemIconHourglass(RemoteBrowserWrapperJNI.eItemIconHourglass_get()),
  eItemIconCheckbox(RemoteBrowserWrapperJNI.eItemIconCheckbox_get()),
  eItemIconCount(RemoteBrowserWrapperJNI.eItemIconCount_get()),
  eItemIconBluetooth(RemoteBrowserWrapperJNI.eItemIconBluetooth_get()),
  eItemIconAirPlay(RemoteBrowserWrapperJNI.eItemIconAirPlay_get()),
  eItemIconTidal(RemoteBrowserWrapperJNI.eItemIconTidal_get()),
  eItemIconPlaylists(RemoteBrowserWrapperJNI.eItemIconPlaylists_get()),
  eItemIconMultiroom(RemoteBrowserWrapperJNI.eItemIconMultiroom_get()),
  eItemIconRecentlyPlayed(RemoteBrowserWrapperJNI.eItemIconRecentlyPlayed_get()),
  eItemIconCDRom(RemoteBrowserWrapperJNI.eItemIconCDRom_get()),
  eItemIconAirable(RemoteBrowserWrapperJNI.eItemIconAirable_get()),
  eItemIconAirableRadios(RemoteBrowserWrapperJNI.eItemIconAirableRadios_get()),
  eItemIconAirableFeeds(RemoteBrowserWrapperJNI.eItemIconAirableFeeds_get()),
  eItemIconMusicLibrary(RemoteBrowserWrapperJNI.eItemIconMusicLibrary_get()),
  eItemIconQoboz(RemoteBrowserWrapperJNI.eItemIconQoboz_get()),
  eItemIconDeezer(RemoteBrowserWrapperJNI.eItemIconDeezer_get()),
  eItemIconHighResAudio(RemoteBrowserWrapperJNI.eItemIconHighResAudio_get());

  public final int swigValue() {
    return swigValue;
  }

  public static ItemIcon swigToEnum(int swigValue) {
    // getEnumConstants returns the constants in declaration order, so an index into it equals an
    // ordinal.
    ItemIcon[] swigValues = ItemIcon.class.getEnumConstants();
    // Fast path: when a code equals its constant's ordinal, for example code 3 held by the fourth
    // constant, the lookup is a single array read. The bounds checks keep negative or oversized
    // codes from indexing the array.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // The linear scan covers codes that differ from ordinals. If two constants share a code, the
    // first declared one is returned.
    for (ItemIcon swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ItemIcon.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ItemIcon() {
    // This constructor would take the code after the previously declared constant. Every constant
    // here passes an explicit code, so it is not used.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ItemIcon(int swigValue) {
    this.swigValue = swigValue;
    // Keeps the counter one past the latest explicit code, so a following constant declared
    // without a code would continue the sequence.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ItemIcon(ItemIcon swigEnum) {
    // Reuses another constant's code and advances the counter past it in the same way.
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holds the counter in a separate class because enum constructors cannot read the enum's own
   * non-constant static fields while the constants are being created.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
