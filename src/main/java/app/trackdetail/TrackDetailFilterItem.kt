/*
 * Holds the nullable filter name shown by the track filter row.
 */
package app.trackdetail

data class TrackDetailFilterItem(
    val filterName: String?,
) : TrackDetailItem {
    override val type = TrackDetailItem.TrackDetailItemType.TRACK_FILTER
    override val id = type.hashCode().toLong()
}
