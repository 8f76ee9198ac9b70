package ch.syritra.shared.tracker.matching

/**
 *  The kinds of map matching outcome.
 */
enum class MapMatchingStatusType {
    /**
     * Every value except OK describes a failed outcome.
     */
    OK,
    NETWORKING_ERROR_404,
    NETWORKING_ERROR_TIMEOUT,
    NETWORKING_ERROR_NO_NETWORK,
    ERROR_OTHER
}
