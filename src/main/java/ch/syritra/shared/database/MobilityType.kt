/*
 * Lists the activity kinds that MobilityTypeConverter maps to numeric ids.
 */
package ch.syritra.shared.database

enum class MobilityType {
    WANDERLAND,
    VELOLAND,
    MOUNTAINBIKELAND,
    SKATINGLAND,
    KANULAND,
    WINTERWANDERN,
    SCHNEESCHUHWANDERN,
    LANGLAUFEN,
    SCHLITTELN,
    SLOWUP,
    /**
     * Has id 0 and is returned for any unknown id.
     */
    NONE
}
