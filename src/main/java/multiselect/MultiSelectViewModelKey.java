package multiselect;

/**
 * Key of the view model in the component's view-model map: its class name.
 */
public final class MultiSelectViewModelKey {

  public static String getViewModelKey() {
    // Must be the exact fully qualified name of the view model class.
    return "ch.syritra.multiselect.MultiSelectViewModel";
  }
}
