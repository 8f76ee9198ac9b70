package ch.syritra.shared.tracker

/** Location side of the tracker, implemented by the app. */
interface TrackerLocationDelegate {
    /**
     * Null when the app has no location to give.
     */
    fun getCurrentLocation(): TrackerLocation?

    fun didStartDeferredTracking()

    fun resetConfiguration()

    fun configureForTrackingWithAccuracy(accuracy: TrackerAccuracy)

    fun setAccuracy(accuracy: TrackerAccuracy)
}
