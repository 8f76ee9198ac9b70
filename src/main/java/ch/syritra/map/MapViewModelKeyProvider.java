package ch.syritra.map;

/**
 * Key of the view model in the component's view-model map: its class name.
 */
public final class MapViewModelKeyProvider {

  public static String getKey() {
    // This key must equal the view model's fully qualified class name.
    return "ch.syritra.map.MapViewModel";
  }
}
