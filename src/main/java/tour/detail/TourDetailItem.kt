/*
 * A sealed contract for tour detail rows: every row reports a kind and a stableId, and most rows
 * derive the id from kind alone.
 */
package tour.detail

sealed interface TourDetailItem {
  enum class TourDetailType {
    LOADING_INDICATOR, // LoadingIndicatorItem
    ELEVATION_PROFILE, // TourDetailElevationProfileItem
    TOUR_DATE, // TourDetailDateItem
    TOUR_FILTER, // TourDetailFilterItem
    TOUR_POI, // TourDetailPoiItem
    TOUR_CONTROL_LIST, // TourDetailControlListItem
    TOUR_CONTROL_BUTTONS // TourDetailControlButtonsItem
  }

  val kind: TourDetailType
  val stableId: Long
}
