package app.tracking;

import app.cylavia.CylaViaListFragment;
import app.hilt.PlusOfflineSelectionFragment;
import app.offlinemaps.ui.OfflineMapsFragment;
import app.routelist.RouteListFragment;
import app.tour.poi.CylaViaPoiFragment;
import app.tourdetail.TourDetailFragment;
import ch.syritra.plus.tour.settings.CylaViaSettingsFragment;
import lormeto.detail.LormeToDetailFragment;
import multiselect.MultiSelectFragment;
import poi.detail.PoiDetailFragment;
import publictransport.StationDeparturesFragment;
import regulation.detail.RegulationAreaDetailFragment;
import tour.tags.TourFilterDialogBottomSheetFragment;
import ui.search.SearchFragment;

/**
 * Member injector of the app's fragments, provided by the fragment component. The Hilt bases of
 * the fragments cast the component to it and hand themselves to their method.
 */
public interface FragmentInjector {
  void injectPlusOfflineSelectionFragment(PlusOfflineSelectionFragment plusOfflineSelectionFragment);

  void injectCylaViaPoiFragment(CylaViaPoiFragment cylaViaPoiFragment);

  void injectPlusTrackDetailFragment(PlusTrackDetailFragment plusTrackDetailFragment);

  void injectPoiDetailFragment(PoiDetailFragment poiDetailFragment);

  void injectRegulationAreaDetailFragment(RegulationAreaDetailFragment regulationAreaDetailFragment);

  void injectCylaViaListFragment(CylaViaListFragment cylaViaListFragment);

  void injectCylaViaSettingsFragment(CylaViaSettingsFragment cylaViaSettingsFragment);

  void injectSearchFragment(SearchFragment searchFragment);

  void injectRouteListFragment(RouteListFragment routeListFragment);

  void injectTourDetailFragment(TourDetailFragment tourDetailFragment);

  void injectMultiSelectFragment(MultiSelectFragment multiSelectFragment);

  void injectLormeToFragment(LormeToDetailFragment lormeToFragment);

  void injectOfflineMapsFragment(OfflineMapsFragment offlineMapsFragment);

  void injectTourFilterDialogFragment(TourFilterDialogBottomSheetFragment tourFilterDialogFragment);

  void injectStationDeparturesFragment(StationDeparturesFragment stationDeparturesFragment);

  // the names under which the Hilt bases call it

  default void inject(PlusTrackDetailFragment fragment) {
    injectPlusTrackDetailFragment(fragment);
  }

  default void inject(CylaViaPoiFragment fragment) {
    injectCylaViaPoiFragment(fragment);
  }

  default void inject(PoiDetailFragment fragment) {
    injectPoiDetailFragment(fragment);
  }

  default void inject(StationDeparturesFragment fragment) {
    injectStationDeparturesFragment(fragment);
  }

  default void injectFragment(RouteListFragment fragment) {
    injectRouteListFragment(fragment);
  }

  default void injectFragment(PlusOfflineSelectionFragment fragment) {
    injectPlusOfflineSelectionFragment(fragment);
  }
}
