/*
 * Names the kinds of time a route can show, NO_TIME and RECORDED included.
 */
package ch.syritra.shared.database

enum class MyRouteTimeType {
    WALKING,
    BIKING,
    WINTER_HIKING,
    SNOWSHOE_TREKKING,
    NO_TIME,
    RECORDED,
}
