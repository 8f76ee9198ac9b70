/*
 * Holds the track date as a string for the date row.
 */
package app.trackdetail

data class TrackDetailDateItem(
    val date: String,
) : TrackDetailItem {
    override val type = TrackDetailItem.TrackDetailItemType.TRACK_DATE
    override val id = type.hashCode().toLong()
}
