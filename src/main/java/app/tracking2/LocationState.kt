package app.tracking2

/**
 * Represent the possible states of the internal location tracker
 */
enum class LocationState {
    /**
     * Finer-grained than TrackingState, which has only RUNNING and NOT_RUNNING.
     */
    IDLE,
    RUNNING,
    PAUSED,
    SEARCHING,
}
