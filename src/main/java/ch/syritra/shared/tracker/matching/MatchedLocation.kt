package ch.syritra.shared.tracker.matching

import ch.syritra.shared.tracker.TrackerWgs84Coordinate
import java.io.Serializable

/**
 *  MatchedLocation is a new vertex with coordinate, altitude, timestamp, speed and the index of the corresponding original tracker location.
 */
data class MatchedLocation(
    val coordinate: TrackerWgs84Coordinate,
    val altitude: Double,
    val correspondingTrackerIndex: Long,
    val timestamp: Double,
    val speed: Double,
    val isGpsLocation: Boolean
) : Serializable
