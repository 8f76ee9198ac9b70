/*
 * Two accuracy levels, LOW and HIGH, taken by startTracking.
 */
package ch.syritra.shared.tracker

enum class TrackerAccuracy {
    LOW,
    HIGH
}
