/*
 * Sealed contract for track detail rows, allowing exhaustive when checks.
 */
package app.trackdetail

sealed interface TrackDetailItem {

    val id: Long
    val type: TrackDetailItemType

    /**
     * One constant per row kind.
     */
    enum class TrackDetailItemType {
        LOADING_INDICATOR,
        ELEVATION_PROFILE,
        TRACK_KEY_FIGURES,
        TRACK_DATE,
        TRACK_FILTER,
        TRACK_CONTROL_LIST,
        TRACK_CONTROL_BUTTONS
    }
}
