package publictransport;

import dagger.internal.Preconditions;


public final class StationDeparturesViewModelKey {
  /**
   * Key of the view model, derived from its class name.
   */
  public static String getKey() {
    // The key follows this exact string, so changing the name changes the key.
    return Preconditions.checkNotNullFromProvides(StationDeparturesViewModelClassName.getClassName());
  }
}
