package app.tracking;

import pe.d_2;

/**
 * Supplies the track detail ViewModel key, produced from the class name.
 */
public final class TrackDetailViewModelKeySupplier implements pf.a_2 {

  @Override
  public String get() {
    return getTrackDetailViewModelKey();
  }

  public static String getTrackDetailViewModelKey() {
    return d_2.d(TrackDetailViewModelName.getViewModelClassName());
  }
}
