package ch.syritra.shared.tracker

import ch.syritra.shared.tracker.matching.MatchedLocation

/** Sends one pending track to the backend; implemented by the app's upload manager. */
interface TrackerUploadDelegate {
    /**
     * Both lists hold segments in order. Pass trackId to removeTrackFromUploadingQueue once the
     * upload succeeded.
     */
    fun startUploadingTrack(
        trackId: Long,
        summary: TrackerSummary,
        locations: ArrayList<ArrayList<TrackerLocation>>,
        matchedLocations: ArrayList<ArrayList<MatchedLocation>>,
    )
}
