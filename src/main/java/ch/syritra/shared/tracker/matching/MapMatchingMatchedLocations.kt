/*
 * Holds one matchPath result: matched locations with their status.
 */
package ch.syritra.shared.tracker.matching

import java.io.Serializable

data class MapMatchingMatchedLocations(
    val matchedLocations: ArrayList<MatchedLocation>,
    val status: MapMatchingStatus
) : Serializable
