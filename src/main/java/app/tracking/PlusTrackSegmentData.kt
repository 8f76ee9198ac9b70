package app.tracking

import ch.syritra.shared.tracker.TrackerWgs84Coordinate

/**
 * The track's segments for the map's tracker layer, with the track length in metres (style: the
 * value the layer takes beside the segments).
 */
data class PlusTrackSegmentData(
    val style: Double = 0.0,
    val segments: ArrayList<ArrayList<TrackerWgs84Coordinate>> = ArrayList(),
)
