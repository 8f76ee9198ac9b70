/*
 * Enumerates nine POI categories as plain enum constants.
 */
package ch.syritra.shared.map;

/**
 * Poi classification types
 */

public enum PoiCategory {
    UEBERNACHTEN,PUBLIC_TRANSPORT,ALPEN_TAXI,CANOE_CLUB,VELO_SERVICE,PLACE,SIGHTSEEING,VELO_RENTAL,SWIMMING,;
}
