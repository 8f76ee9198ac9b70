package storage;

import dagger.internal.Preconditions;


public final class PlusMigrationViewModelKey {
  /**
   * Key of the view model, derived from its class name.
   */
  public static String getKey() {
    // The key follows this exact string, so changing the name changes the key.
    return Preconditions.checkNotNullFromProvides(PlusMigrationViewModelClassName.getClassName());
  }
}
