/*
 * Five constants ending in NO_TIME; ordinal() follows declaration order.
 */
package ch.syritra.shared.map;

public enum MyRouteTimeType {
    WALKING,
    BIKING,
    WINTER_HIKING,
    SNOWSHOE_TREKKING,
    NO_TIME;
}
