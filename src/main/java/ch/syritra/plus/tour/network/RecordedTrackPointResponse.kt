/*
 * Holds one track point, an Lv95Coordinate and an optional timestamp, and converts it to a
 * RecordedTrackPoint, using 0 when the timestamp is missing.
 */
package ch.syritra.plus.tour.network

import ch.syritra.shared.database.RecordedTrackPoint
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecordedTrackPointResponse(
    val coordinate: Lv95Coordinate,
    val timestamp: Long?,
) {
    fun toRecordedTrackPoint() =
        RecordedTrackPoint(coordinate = coordinate.toSwissCoordinate(), timestamp = timestamp ?: 0L)

    companion object
}
