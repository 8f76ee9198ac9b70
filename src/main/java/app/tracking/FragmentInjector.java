package app.tracking;

/**
 * Member injector for the track detail fragment, provided by the view-level component.
 */
public interface FragmentInjector {
  void injectPlusTrackDetailFragment(PlusTrackDetailFragment plusTrackDetailFragment);
}
