/*
 * Holds the fully qualified ViewModel class name as a constant string.
 */
package app.tracking;

public final class TrackDetailViewModelName {

  public static String getViewModelClassName() {
    return "ch.syritra.plus.tracking.detail.PlusTrackDetailViewModel";
  }
}
