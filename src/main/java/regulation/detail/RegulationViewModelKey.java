package regulation.detail;

/**
 * Key of the view model in the component's view-model map: its class name.
 */
public final class RegulationViewModelKey {

  public static String getViewModelKey() {
    // Has to match the view model's fully qualified class name.
    return "ch.syritra.regulation.RegulationAreaDetailViewModel";
  }
}
