/*
 * List row for one saved tour with its download flag. The id is the tour's identifier, while
 * equals and hashCode also include isDownloaded, so when a tour's download flag changes the new
 * item keeps the same id but no longer equals the earlier one.
 */
package app.tourlist

import app.tourlist.TourListItem.TourListItemType
import ch.syritra.shared.database.MyRoute

class TourListTourItem(
    val tour: MyRoute,
    val isDownloaded: Boolean,
) : TourListItem {
    override val type = TourListItemType.TOUR
    override val id = tour.identifier

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TourListTourItem) return false
        if (tour != other.tour) return false
        return (isDownloaded == other.isDownloaded)
    }

    override fun hashCode(): Int {
        var result = tour.hashCode()
        result = 31 * result + isDownloaded.hashCode()
        return result
    }

    override fun toString(): String =
        "TourListTourItem(" +
            "tour=$tour, " +
            "isDownloaded=$isDownloaded" +
            ")"
}
