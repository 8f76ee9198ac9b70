package publictransport;

/**
 * A string literal, so renaming the class leaves this unchanged.
 */
public final class StationDeparturesViewModelClassName {
  /**
   * Fully qualified class name of the station departures view model.
   */
  public static String getClassName() {
    return "ch.syritra.publictransport.StationDeparturesViewModel";
  }
}
