/*
 * List row for the header controls, holding the current LocationState. Its id is the item type's
 * hash, so all header rows share one id, while equality and hashing follow trackingState alone.
 */
package app.tourlist

import app.tourlist.TourListItem.TourListItemType
import app.tracking2.LocationState

class TourListHeaderControlsItem(
    val trackingState: LocationState,
) : TourListItem {
    override val type = TourListItemType.HEADER_CONTROLS
    override val id = type.hashCode().toLong()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TourListHeaderControlsItem) return false
        return (trackingState == other.trackingState)
    }

    override fun hashCode(): Int {
        return trackingState.hashCode()
    }

    override fun toString(): String =
        "TourListHeaderControlsItem(trackingState=$trackingState)"
}
