/*
 * Enumerates five tour kinds, from a recorded track to snowshoe.
 */
package ch.syritra.shared.tours

enum class TourType {
    RECORDED_TRACK,
    HIKE,
    BICYCLE,
    WINTER_HIKE,
    SNOWSHOE
}
