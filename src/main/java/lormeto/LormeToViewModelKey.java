package lormeto;

/**
 * Key of the view model in the component's view-model map: its class name.
 */
public final class LormeToViewModelKey {

  public static String getViewModelKey() {
    // Must equal the view model's fully qualified class name exactly.
    return "ch.syritra.lormeto.LormeToDetailViewModel";
  }
}
