package storage;

/**
 * Key of the view model in the component's view-model map: its class name.
 */
public final class StorageViewModelKey {

  public static String getViewModelKey() {
    // Must be the view model's fully qualified class name.
    return "ch.syritra.plus.offlinemaps.sdcard.SdCardCopyViewModel";
  }
}
