/*
 * Provider that supplies the track-detail ViewModel class name as a string key, throwing
 * NullPointerException if the name were null.
 */
package app.tracking;

import dagger.internal.Preconditions;

public final class TrackDetailViewModelKeySupplier implements javax.inject.Provider<String> {

  @Override
  public String get() {
    return getTrackDetailViewModelKey();
  }

  public static String getTrackDetailViewModelKey() {
    return Preconditions.checkNotNullFromProvides(TrackDetailViewModelName.getViewModelClassName());
  }
}
