package app.cylavia;

import tour.sync.TourUploadManager;

/**
 * Field injection of {@link CylaViaListFragment}, called by the fragment component.
 */
public final class CylaViaFragmentInjector {
  public static void injectTourRepository(
      CylaViaListFragment instance, TourUploadManager tourUploadManager) {
    // Writes the field directly, so that field cannot be private.
    instance.tourUploadManager = tourUploadManager;
  }
}
