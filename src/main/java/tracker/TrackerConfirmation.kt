package tracker

/**
 * Told once the tracker has really started recording (after its deferred start).
 */
interface TrackerConfirmation {
    /**
     * Called after the deferred start, not when tracking is first requested.
     */
    fun onTrackingStarted()
}
