package app.tracking;

import app.cylavia.CylaViaListFragment;
import app.offlinemaps.ui.OfflineMapsFragment;
import app.tourdetail.TourDetailFragment;
import ch.syritra.plus.tour.settings.CylaViaSettingsFragment;
import lormeto.detail.LormeToDetailFragment;
import multiselect.MultiSelectFragment;
import regulation.detail.RegulationAreaDetailFragment;
import tour.tags.TourFilterDialogBottomSheetFragment;
import ui.search.SearchFragment;

/**
 * Member injector of the app's fragments that have no injector of their own, provided by the
 * fragment component. The Hilt bases of the fragments cast the component to it and hand themselves
 * to their method.
 */
public interface FragmentInjector {
  void injectPlusTrackDetailFragment(PlusTrackDetailFragment plusTrackDetailFragment);

  void injectRegulationAreaDetailFragment(RegulationAreaDetailFragment regulationAreaDetailFragment);

  void injectCylaViaListFragment(CylaViaListFragment cylaViaListFragment);

  void injectCylaViaSettingsFragment(CylaViaSettingsFragment cylaViaSettingsFragment);

  void injectSearchFragment(SearchFragment searchFragment);

  void injectTourDetailFragment(TourDetailFragment tourDetailFragment);

  void injectMultiSelectFragment(MultiSelectFragment multiSelectFragment);

  void injectLormeToFragment(LormeToDetailFragment lormeToFragment);

  void injectOfflineMapsFragment(OfflineMapsFragment offlineMapsFragment);

  void injectTourFilterDialogFragment(TourFilterDialogBottomSheetFragment tourFilterDialogFragment);
}
