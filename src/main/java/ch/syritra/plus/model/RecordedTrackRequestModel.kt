/*
 * Builds a request body from a recorded track's summary and its raw and optionally snapped
 * location segments. Summary fields are copied into properties, pause time is derived, and each
 * segment list becomes nested arrays of coordinates with height and time. All values are computed
 * once in the initializers, so later changes to the passed lists do not show up here.
 */
package ch.syritra.plus.model

import ch.syritra.shared.tracker.TrackerLocation
import ch.syritra.shared.tracker.TrackerSummary
import ch.syritra.shared.tracker.matching.MatchedLocation
import kotlin.math.roundToLong

class RecordedTrackRequestModel(
    data: TrackerSummary,
    segments: java.util.ArrayList<java.util.ArrayList<TrackerLocation>>,
    snappedSegments: java.util.ArrayList<java.util.ArrayList<MatchedLocation>>?,
) {
    /**
     * A filter id of 0 counts as absent and gives null. Any other Long is narrowed with toInt, so
     * 5L becomes 5.
     */
    val filterId: Int? = data.filterId?.takeIf { it != 0L }?.toInt()
    val name: String = data.trackName
    val speedAverage: Double = data.averageSpeed
    val speedMax: Double = data.maximumSpeed
    val trackedTime: Double = data.movingSeconds
    val trackedTimeTotal: Double = data.totalSeconds
    /**
     * Pause is total time minus moving time, so 3600 total and 3000 moving give 600.
     */
    val trackedTimePause: Double = trackedTimeTotal - trackedTime
    val userdate: Long = data.startTimestamp
    val length: Double = data.distanceMeters
    val minHeight: Double = data.minElevationMeters
    val maxHeight: Double = data.maxElevationMeters
    val totalUp: Double = data.ascentMeters
    val totalDown: Double = data.descentMeters

    /**
     * The segment structure is kept, with one inner array per recorded segment, in the original
     * order.
     */
    val points: Array<Array<Wgs84CoordinateWithTime>> = segments.map { segment ->
        segment.map { location ->
            Wgs84CoordinateWithTime(
                Wgs84CoordinateWithHeight(
                    location.coordinate.latitude,
                    location.coordinate.longitude,
                    location.altitude
                ),
                location.timestamp
            )
        }.toTypedArray()
    }.toTypedArray()

    /**
     * A null or empty snapped list gives null, not an empty array.
     */
    val snappedPoints: Array<Array<Wgs84CoordinateWithTime>>? =
        if (snappedSegments != null && snappedSegments.isNotEmpty()) {
            // Snapped timestamps are rounded to Long with roundToLong, so 1.5 becomes 2. Raw
            // location timestamps are used as they are.
            snappedSegments.map { segment ->
                segment.map { location ->
                    Wgs84CoordinateWithTime(
                        Wgs84CoordinateWithHeight(
                            location.coordinate.latitude,
                            location.coordinate.longitude,
                            location.altitude
                        ),
                        location.timestamp.roundToLong()
                    )
                }.toTypedArray()
            }.toTypedArray()
        } else null
}
