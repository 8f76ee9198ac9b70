package ch.syritra.shared.tracker

import java.io.Serializable

/** A WGS84 position in degrees. */
data class TrackerWgs84Coordinate(
    val latitude: Double,
    val longitude: Double,
) : Serializable
