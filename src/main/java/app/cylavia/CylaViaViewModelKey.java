package app.cylavia;

/**
 * Key of the view model in the component's view-model map: its class name.
 */
public final class CylaViaViewModelKey {

  public static String getViewModelKey() {
    // A plain string, so renaming the class does not update it.
    return "ch.syritra.plus.tour.list.CylaViaListViewModel";
  }
}
