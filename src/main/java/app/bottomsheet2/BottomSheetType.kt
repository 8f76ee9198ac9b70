package app.bottomsheet2

/**
 * The bottom sheet types
 */
enum class BottomSheetType {
    /**
     * Names are persisted by BottomSheetState; renaming a constant breaks restoring saved
     * state.
     */
    MAP_LAYER_SETTINGS,
    SEARCH,
    ROUTE_LIST,
    ROUTE_DETAIL,
    POI_DETAIL,
    PUBLIC_TRANSPORT_STATION,
    PLUS_ONBOARDING,
    PLUS_LOGIN,
    PLUS_MAIN,
    TALDAREN_DETAIL,
    WILDSCHUTZ,
    HERDENSCHUTZ,
    LORMETO,
    MULTI_SELECT,
    PLUS_TOUR_DETAIL,
    PLUS_TOUR_SETTINGS,
    PLUS_TOUR_POI,
    PLUS_TRACKING,
    PLUS_TRACKING_SUMMARY,
    ROUTE_GALLERY,
    UPDATE_INFO,
    PLUS_OFFLINE_SELECTION_RECT,
    PLUS_OFFLINE_SELECTION_ROUTE,
    PLUS_OFFLINE_SELECTION_TOUR,
    PLUS_OFFLINE_SELECTION_TRACK,
}
