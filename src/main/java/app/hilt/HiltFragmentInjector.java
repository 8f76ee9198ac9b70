/*
 * Stores the given NetworkUtil directly in a PlusOfflineSelectionFragment's networkUtil field,
 * overwriting any earlier value.
 */
package app.hilt;

import app.layers.NetworkUtil;

public final class HiltFragmentInjector {
  public static void injectEventHandler(
      PlusOfflineSelectionFragment instance, NetworkUtil eventHandler) {
    instance.networkUtil = eventHandler;
  }
}
