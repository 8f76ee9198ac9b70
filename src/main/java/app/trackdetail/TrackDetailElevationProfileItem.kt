package app.trackdetail

import ch.syritra.shared.database.ProfileCoordinate
import ch.syritra.shared.database.RecordedTrackPoint

data class TrackDetailElevationProfileItem(
    val trackColor: Int?,
    val profile: List<List<ProfileCoordinate>>,
    val recordedPoints: List<List<RecordedTrackPoint>>,
    val minimumHeight: Float,
    val maximumHeight: Float,
    val totalAscent: Double,
    val totalDescent: Double,
    val totalDistanceInMeters: Float,
    val durationInSeconds: Long,
    val scrubberProgress: Double?,
) : TrackDetailItem {
    override val type = TrackDetailItem.TrackDetailItemType.ELEVATION_PROFILE
    override val id = type.hashCode().toLong()

    // Only return true if the item changed only by its scrubber progress.
    // This information can be used to determine if the view needs to
    // be recreated completely (case "false" returned) or the scrubber progress
    // can just be updated (case "true" returned).
    fun isScrubberOnlyChange(other: TrackDetailElevationProfileItem) : Boolean {
        // If the progress is equal, the result is false even when both items are identical.
        if (scrubberProgress != other.scrubberProgress) {
            // We return true if copying the given item with this item's scrubber progress
            // results in the same data structure as this one.
            return this == other.copy(scrubberProgress = scrubberProgress)
        }
        return false
    }
}
