/*
 * List row for the filter controls, holding whether filters are active and a TourListAction as
 * filterType. The id comes from the item type's hash, so all filter rows share one id, while
 * equals compares both fields and hashCode combines them with the 31 multiplier.
 */
package app.tourlist

import app.tourlist.TourListItem.TourListItemType
import ch.syritra.plus.tour.list.TourListAction

class TourListFilterItem(
    val hasFilters: Boolean,
    val filterType: TourListAction,
) : TourListItem {
    override val type = TourListItemType.TOUR_FILTER
    override val id = type.hashCode().toLong()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TourListFilterItem) return false
        if (hasFilters != other.hasFilters) return false
        return (filterType == other.filterType)
    }

    override fun hashCode(): Int {
        var result = hasFilters.hashCode()
        result = 31 * result + filterType.hashCode()
        return result
    }

    override fun toString(): String =
        "TourListFilterItem(" +
            "hasFilters=$hasFilters, " +
            "filterType=$filterType" +
            ")"
}
