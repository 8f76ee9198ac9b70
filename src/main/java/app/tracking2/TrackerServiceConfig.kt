package app.tracking2

import android.content.Intent

/**
 * Data class, so configs are equal when all five fields are equal.
 */
data class TrackerServiceConfig(
    val notificationIntent: Intent,
    val minTimeBetweenUpdates: Long,
    val minDistanceBetweenUpdates: Float,
    val autoPauseTimeout: Long,
    val autoPauseMaxDistance: Float
)
