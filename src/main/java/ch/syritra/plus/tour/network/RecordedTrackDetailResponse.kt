/*
 * Holds one recorded track as decoded from JSON and turns it into the shared database type
 * RecordedTrackDetail. Moshi fills this class from a payload. toRecordedTrackDetail then converts
 * every nested point and profile entry with that entry's own converter and wraps each level in an
 * ArrayList. shareUrl is the only property with a default, so it falls back to null when absent,
 * and it is not passed on to RecordedTrackDetail.
 */
package ch.syritra.plus.tour.network

import ch.syritra.shared.database.RecordedTrackDetail
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi's code generator build the JSON adapter for this class,
 * matching JSON keys to the constructor parameter names. The coordinate and profile fields are
 * lists of segments, so a track with two segments arrives as [[p1,p2],[p3]].
 */
@JsonClass(generateAdapter = true)
data class RecordedTrackDetailResponse(
    val identifier: Long,
    val name: String?,
    val filterName: String?,
    val filterId: Long?,
    val date: String?,
    val modifiedAt: Long,
    val coordinates: List<List<RecordedTrackPointResponse>>,
    val profile: List<List<TourProfileCoordinate>>,
    val totalUp: Double,
    val totalDown: Double,
    val length: Double,
    val speedAverage: Double,
    val speedMax: Double,
    val trackedTime: Long,
    val trackedTimePause: Long,
    val trackedTimeTotal: Long,
    val minHeight: Double,
    val maxHeight: Double,
    val isPublic: Boolean,
    val recordedTimestamp: Long,
    val recordedPoints: List<List<RecordedTrackPointResponse>>,
    val recordedProfile: List<List<TourProfileCoordinate>>,
    val opacity: Float,
    val color: String,
    val shareUrl: String? = null,
) {
    /**
     * Copies fields one to one, keeping the outer list of coordinates, profile, recordedPoints and
     * recordedProfile as segments: two segments stay two lists. The three tracked time values pass
     * through unchanged.
     */
    fun toRecordedTrackDetail(): RecordedTrackDetail =
        RecordedTrackDetail(
            identifier = identifier,
            name = name,
            filterName = filterName,
            filterId = filterId,
            date = date,
            modifiedAt = modifiedAt,
            coordinates = ArrayList(coordinates.map { segment -> ArrayList(segment.map { it.toRecordedTrackPoint() }) }),
            profile = ArrayList(profile.map { segment -> ArrayList(segment.map { it.toProfileCoordinate() }) }),
            totalUp = totalUp,
            totalDown = totalDown,
            length = length,
            speedAverage = speedAverage,
            speedMax = speedMax,
            trackedTime = trackedTime,
            trackedTimePause = trackedTimePause,
            trackedTimeTotal = trackedTimeTotal,
            minHeight = minHeight,
            maxHeight = maxHeight,
            isPublic = isPublic,
            recordedTimestamp = recordedTimestamp,
            recordedPoints = ArrayList(recordedPoints.map { segment -> ArrayList(segment.map { it.toRecordedTrackPoint() }) }),
            recordedProfile = ArrayList(recordedProfile.map { segment -> ArrayList(segment.map { it.toProfileCoordinate() }) }),
            opacity = opacity,
            color = color,
        )

    /**
     * Has no members; it gives the type a Companion object that extension functions can target.
     */
    companion object
}
