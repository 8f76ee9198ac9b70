/*
 * Declares a map event that may carry a map position.
 */
package ch.syritra.map

interface MapEvent {
    val mapPosition: MapPosition?
}
