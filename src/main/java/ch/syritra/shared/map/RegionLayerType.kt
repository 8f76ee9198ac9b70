/*
 * Fixed set of three region layer kinds, with no extra properties.
 */
package ch.syritra.shared.map

enum class RegionLayerType {
    HERDENSCHUTZ,
    WILDSCHUTZ,
    SWISSPARKS;

}
