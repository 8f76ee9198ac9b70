/*
 * Search row carrying the current text, yet all instances compare equal and share one hash and id,
 * whatever their searchText.
 */
package app.tourlist

import app.tourlist.TourListItem.TourListItemType

class TourListSearchItem(
    val searchText: String,
) : TourListItem {
    override val type = TourListItemType.SEARCH
    override val id = type.hashCode().toLong()

    override fun equals(other: Any?): Boolean = other is TourListSearchItem
    override fun hashCode(): Int = type.hashCode()
    override fun toString(): String = "TourListSearchItem(searchText=$searchText)"
}
