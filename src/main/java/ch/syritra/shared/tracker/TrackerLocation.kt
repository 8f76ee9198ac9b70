package ch.syritra.shared.tracker

import java.io.Serializable

/**
 * One GPS fix: timestamp in milliseconds, altitude in metres above sea level, speeds in m/s,
 * bearing in degrees, accuracies in metres; matchedCoordinate is set once map matching moved it.
 */
data class TrackerLocation(
    val timestamp: Long,
    val coordinate: TrackerWgs84Coordinate,
    val altitude: Double,
    val speed: Float,
    val speedAccuracy: Float,
    val bearing: Float,
    val horizontalAccuracy: Float,
    val verticalAccuracy: Float,
    val matchedCoordinate: TrackerWgs84Coordinate?,
) : Serializable
