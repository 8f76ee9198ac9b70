package app.offlinemaps.ui;

import offlinemaps.data.OfflineDataRepository;

/**
 * Field injection of {@link OfflineMapsFragment}, called by the fragment component.
 */
public final class OfflineMapsFragmentInjector {
  public static void injectOfflineDataRepository(
      OfflineMapsFragment instance, OfflineDataRepository offlineDataRepository) {
    // Assigns the field directly, so the field must not be private.
    instance.offlineDataRepository = offlineDataRepository;
  }
}
