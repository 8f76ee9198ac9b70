package app.tourdetail;

/**
 * Key of the view model in the component's view-model map: its class name.
 */
public final class TourDetailViewModelKey {

  public static String getViewModelKey() {
    return "ch.syritra.plus.tour.detail.CylaViaDetailViewModel";
  }
}
