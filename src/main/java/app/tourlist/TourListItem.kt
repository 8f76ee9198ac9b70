/*
 * Sealed row model for the tour list: every row exposes a type and an id.
 */
package app.tourlist

sealed interface TourListItem {
    val type: TourListItemType
    val id: Long

    enum class TourListItemType {
        HEADER_CONTROLS,
        SEARCH,
        TOUR_FILTER,
        PENDING_TRACK,
        TOUR,
        EMPTY_LABEL,
    }
}
