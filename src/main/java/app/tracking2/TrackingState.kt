package app.tracking2

/**
 * Represent the possible tracking states
 */
enum class TrackingState {
    /**
     * TrackingStatus starts in NOT_RUNNING, the only other value here.
     */
    RUNNING, NOT_RUNNING;
}
