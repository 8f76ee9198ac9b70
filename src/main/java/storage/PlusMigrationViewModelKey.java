package storage;

import text.StringTransform;

import config.ButtonConfig;

public final class PlusMigrationViewModelKey implements ButtonConfig {
  /**
   * Key of the view model, derived from its class name.
   */
  public static String getKey() {
    // The key follows this exact string, so changing the name changes the key.
    return StringTransform.transform(PlusMigrationViewModelClassName.getClassName());
  }
}
