/*
 * Defines an enum with exactly two constants, ROUTE_POIS and MISC_POIS.
 */
package ch.syritra.map

enum class PoiCategory2 {
    ROUTE_POIS,

    MISC_POIS
}
