/*
 * List row for the empty-state label, carrying whether local tours exist. Its id is derived from
 * the item type, so every instance shares one id, while equality and hashing depend only on
 * hasLocalTours.
 */
package app.tourlist

import app.tourlist.TourListItem.TourListItemType

class TourListEmptyLabelItem(
    val hasLocalTours: Boolean
) : TourListItem {
    override val type = TourListItemType.EMPTY_LABEL
    override val id = type.hashCode().toLong()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TourListEmptyLabelItem) return false
        return (hasLocalTours == other.hasLocalTours)
    }

    override fun hashCode(): Int {
        var result = hasLocalTours.hashCode()
        return result
    }

    override fun toString(): String =
        "TourListEmptyLabelItem(" +
            "hasLocalTours=$hasLocalTours" +
            ")"
}
