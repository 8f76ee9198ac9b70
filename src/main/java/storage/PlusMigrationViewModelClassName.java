package storage;

/**
 * A string literal, so renaming the class leaves this unchanged.
 */
public final class PlusMigrationViewModelClassName {
  /**
   * Fully qualified class name of the migration view model.
   */
  public static String getClassName() {
    return "ch.syritra.plus.offlinemaps.migration.PlusMigrationViewModel";
  }
}
