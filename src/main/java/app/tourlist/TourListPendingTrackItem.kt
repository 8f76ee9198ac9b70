/*
 * List row wrapping a PendingTrack. Its id comes from the track's identifier rather than from the
 * item type, so different tracks can have different ids; equality and hashing delegate to the
 * track.
 */
package app.tourlist

import app.tourlist.TourListItem.TourListItemType
import ch.syritra.shared.tracker.PendingTrack

class TourListPendingTrackItem(
    val track: PendingTrack
) : TourListItem {
    override val type = TourListItemType.PENDING_TRACK
    override val id = track.identifier

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TourListPendingTrackItem) return false
        return (track == other.track)
    }

    override fun hashCode(): Int {
        return track.hashCode()
    }

    override fun toString(): String =
        "TourListPendingTrackItem(" +
            "track=$track" +
            ")"
}
