package tour.tags;

/**
 * Key of the view model in the component's view-model map: its class name.
 */
public final class TourFilterViewModelKey {

  public static String getViewModelKey() {
    // Must be the view model's fully qualified class name.
    return "ch.syritra.plus.tour.tags.TourFilterViewModel";
  }
}
