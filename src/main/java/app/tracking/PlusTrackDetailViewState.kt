package app.tracking

import app.trackdetail.TrackDetailItem

/**
 * What the track detail sheet shows: its title and the list items.
 */
data class PlusTrackDetailViewState(
    val loading: Boolean = true,
    val title: String = "",
    val items: List<TrackDetailItem> = emptyList(),
)
