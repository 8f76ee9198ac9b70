/*
 * Five kinds of Bergsport POI, used to pick overlay icons and to tag POIs and results.
 */
package ch.syritra.shared.map;

public enum BergsportPoiType {
    ALPINE_HIKING,
    ALPINE_TOUR,
    CLIMBING,
    SKI_TOUR,
    VIA_FERRATA;
}
