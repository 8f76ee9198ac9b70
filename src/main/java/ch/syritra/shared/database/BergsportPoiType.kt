/*
 * Lists the five mountain-sport categories that a point of interest can have.
 */
package ch.syritra.shared.database

/**
 * Alpine-specific POI types
 */
enum class BergsportPoiType {
    ALPINE_HIKING,
    ALPINE_TOUR,
    CLIMBING,
    SKI_TOUR,
    VIA_FERRATA,
}
