package app.offlinemaps.ui;

/**
 * Key of the view model in the component's view-model map: its class name.
 */
public final class OfflineMapsViewModelKey {

  public static String getViewModelKey() {
    // Must equal the view model's fully qualified class name. A rename or move has to change this
    // too.
    return "ch.syritra.plus.offlinemaps.PlusOfflineMapsViewModel";
  }
}
