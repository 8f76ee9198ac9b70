/*
 * Smooths a stream of tracker locations. reset seeds the state from one location, and each later
 * location is blended into that state. The result is a copy of the incoming location carrying the
 * smoothed coordinate and altitude. Both public methods are synchronized because they share this
 * mutable state.
 */
package ch.syritra.shared.tracker

/**
 * KalmanAlgorithm for GPS fixes: latitude/longitude and altitude each follow a constant-position
 * model whose uncertainty grows by PROCESS_NOISE metres per second; a fix is weighted by its
 * reported accuracy (variance = accuracy²).
 */
internal class PositionKalmanFilter(initialLocation: TrackerLocation) : KalmanAlgorithm() {
    private var latitude = 0.0
    private var longitude = 0.0
    private var altitude = 0.0
    private var horizontalVariance = 0.0
    private var verticalVariance = 0.0
    private var timestamp = 0L

    init {
        reset(initialLocation)
    }

    @Synchronized
    override fun kalmanLocation(nextLocation: TrackerLocation): TrackerLocation {
        // Time running backwards counts as zero elapsed, so the prior variance never shrinks. Two
        // seconds add 2·3² = 18 to each variance.
        val seconds = ((nextLocation.timestamp - timestamp).coerceAtLeast(0L)) / 1000.0
        timestamp = nextLocation.timestamp
        horizontalVariance += seconds * PROCESS_NOISE * PROCESS_NOISE
        verticalVariance += seconds * PROCESS_NOISE * PROCESS_NOISE
        // The gain is the prior variance over the prior plus the fix's variance. A prior of 18 and
        // an accuracy of 3 m (9) give 2/3, so the estimate moves two thirds of the way to the fix
        // and the variance drops to 6.
        val gain = horizontalVariance / (horizontalVariance + variance(nextLocation.horizontalAccuracy))
        latitude += gain * (nextLocation.coordinate.latitude - latitude)
        longitude += gain * (nextLocation.coordinate.longitude - longitude)
        horizontalVariance *= 1 - gain
        val verticalGain = verticalVariance / (verticalVariance + variance(nextLocation.verticalAccuracy))
        // Altitude uses its own variance and the vertical accuracy, separately from the horizontal
        // update.
        altitude += verticalGain * (nextLocation.altitude - altitude)
        verticalVariance *= 1 - verticalGain
        return nextLocation.copy(coordinate = TrackerWgs84Coordinate(latitude, longitude), altitude = altitude)
    }

    @Synchronized
    override fun reset(newStartLocation: TrackerLocation) {
        latitude = newStartLocation.coordinate.latitude
        longitude = newStartLocation.coordinate.longitude
        altitude = newStartLocation.altitude
        horizontalVariance = variance(newStartLocation.horizontalAccuracy)
        verticalVariance = variance(newStartLocation.verticalAccuracy)
        timestamp = newStartLocation.timestamp
    }

    /** An unknown (0) accuracy counts as MIN_ACCURACY metres. */
    private fun variance(accuracy: Float): Double {
        val metres = maxOf(accuracy.toDouble(), MIN_ACCURACY)
        return metres * metres
    }

    private companion object {
        const val PROCESS_NOISE = 3.0
        const val MIN_ACCURACY = 1.0
    }
}
