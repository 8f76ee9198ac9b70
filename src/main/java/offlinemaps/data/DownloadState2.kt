package offlinemaps.data

/**
 * States of a download.
 */
enum class DownloadState2 {
    /**
     * PAUSED and CANCELLED are separate states.
     */
    IDLE, RUNNING, CANCELLED, PAUSED
}
