package ch.syritra.shared.tracker.matching

import ch.syritra.shared.tracker.TrackerLocation
import ch.syritra.shared.tracker.TrackerSummary

/**
 *  A set of callback functions passed to MapMatchingInterface.create.
 */
interface MapMatchingCallbacks {
    /**
     *  The map matching has started in the given mode
     */
    abstract fun didStart(mode: MapMatchingMode)

    /**
     *  The map matching progress is updated to be the new progress percentage
     */
    abstract fun didProgressUpdate(progress: Float)

    /**
     *  The map matching is done. If successful, the status will indicate the success; if failed, the status will have information.
     */
    abstract fun didEnd(status: MapMatchingStatus)

    /**
     *  Tracking has stopped; receives the location segments, the summary of the track and the raw location segments.
     */
    abstract fun didStopTracking(matchedLocations: ArrayList<ArrayList<TrackerLocation>>, summary: TrackerSummary, rawLocations: ArrayList<ArrayList<TrackerLocation>>)

    /**
     *  The tracker has updated its summary
     */
    abstract fun didUpdateSummary()
}
