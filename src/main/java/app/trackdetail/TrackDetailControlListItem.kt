/*
 * Carries the upload flag and the nullable up-to-date info for the track detail's control-list row
 * item.
 */
package app.trackdetail

import io.ralmetra.offlinemap.offline.DataUpToDateInfo

data class TrackDetailControlListItem(
    val isUploaded: Boolean,
    val dataUpToDateInfo: DataUpToDateInfo?,
) : TrackDetailItem {
    override val type = TrackDetailItem.TrackDetailItemType.TRACK_CONTROL_LIST
    override val id = type.hashCode().toLong()
}
