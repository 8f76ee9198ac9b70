/*
 * Immutable value bundling an Intent with interval, distance, idle-delay and threshold settings.
 */
package app.tracking2

import android.content.Intent

data class TrackerServiceConfig(
    val contentIntent: Intent,
    val intervalMillis: Long,
    val updateDistance: Float,
    val idleDelayMillis: Long,
    val distanceThreshold: Float
)
