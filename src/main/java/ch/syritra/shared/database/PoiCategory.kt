/*
 * PoiHelper maps category ids to this order from 1, unknown ids to PLACE.
 */
package ch.syritra.shared.database

enum class PoiCategory {
    UEBERNACHTEN,
    PUBLIC_TRANSPORT,
    ALPEN_TAXI,
    CANOE_CLUB,
    VELO_SERVICE,
    PLACE,
    SIGHTSEEING,
    VELO_RENTAL,
    SWIMMING
}
