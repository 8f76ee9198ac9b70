/*
 * Eleven constants ending in NONE; reordering them changes each ordinal() value.
 */
package ch.syritra.shared.map;

/**
  * Mobility type.
 */
public enum MobilityType {
    WANDERLAND,
    VELOLAND,
    MOUNTAINBIKELAND,
    SKATINGLAND,
    KANULAND,
    WINTERWANDERLAND,
    SNOWSHOW,
    CROSSCOUNTRY,
    SLEDGING,
    SLOWUP,
    NONE;
}
