/*
 * Holds the track's timing totals in seconds and its average and maximum speed for the key figures
 * row.
 */
package app.trackdetail

data class TrackDetailKeyFiguresItem(
    val trackedTimeInSeconds: Long,
    val pausedTimeInSeconds: Long,
    val totalTimeInSeconds: Long,
    val averageSpeedInMs: Double,
    val maxSpeedInMs: Double,
) : TrackDetailItem {
    override val type = TrackDetailItem.TrackDetailItemType.TRACK_KEY_FIGURES
    override val id = type.hashCode().toLong()
}
