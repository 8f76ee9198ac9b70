package ui.search;

/**
 * Key of the view model in the component's view-model map: its class name.
 */
public final class SearchViewModelKey {

  /**
   * A plain literal rather than a class reference, so it has to follow the class name by hand.
   */
  public static String getViewModelKey() {
    return "ch.syritra.search.SearchViewModel";
  }
}
