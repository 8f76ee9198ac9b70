/*
 * Fourteen layer type constants; declaration order fixes each ordinal, so reordering changes
 * ordinals.
 */
package ch.syritra.shared.map

enum class DownloadLayerType {
    OPTION_HIGH_RES,
    WANDERLAND,
    VELOLAND,
    MOUNTAINBIKELAND,
    SKATINGLAND,
    KANULAND,
    WINTERWANDERN,
    SCHNEESCHUHWANDERN,
    LANGLAUFEN,
    SCHLITTELN,
    HANGNEIGUNG,
    LORMETO,
    WILDSCHUTZ,
    HERDENSCHUTZ
}
