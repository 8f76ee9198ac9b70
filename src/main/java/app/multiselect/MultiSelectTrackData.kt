/*
 * Pairs a track identifier with an optional summary and detail, both of which stay null unless
 * supplied.
 */
package app.multiselect

import ch.syritra.shared.database.RecordedTrackDetail
import ch.syritra.shared.tracker.TrackIdentifier
import ch.syritra.shared.tracker.TrackerSummary

data class MultiSelectTrackData(
    val identifier: TrackIdentifier,
    val summary: TrackerSummary? = null,
    val detail: RecordedTrackDetail? = null,
)
