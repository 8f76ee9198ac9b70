package ch.syritra.shared.tracker

import java.io.Serializable

/**
 * Key figures of a recording: speeds in m/s, times in seconds, distances and heights in metres,
 * timestamps in milliseconds (startTimestamp: first fix, timestamp: when the summary was made).
 */
data class TrackerSummary(
    val filterId: Long?,
    val trackName: String,
    val averageSpeed: Double,
    val maximumSpeed: Double,
    val movingSeconds: Double,
    val totalSeconds: Double,
    val startTimestamp: Long,
    val distanceMeters: Double,
    val minElevationMeters: Double,
    val maxElevationMeters: Double,
    val ascentMeters: Double,
    val descentMeters: Double,
    val currentSpeed: Double,
    val currentElevation: Double,
    val timestamp: Long,
) : Serializable
