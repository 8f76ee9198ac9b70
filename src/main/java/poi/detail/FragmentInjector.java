package poi.detail;

/**
 * Injects the dependencies of a {@link PoiDetailFragment}.
 */
public interface FragmentInjector {
  /**
   * Called at most once per instance, from Hilt_PoiDetailFragment.injectIfNecessary.
   */
  void injectPoiDetailFragment(PoiDetailFragment poiDetailFragment);
}
