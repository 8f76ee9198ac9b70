/*
 * Lifecycle states of a download: preparing, active, paused, cancelled, or out of memory.
 */
package io.ralmetra.offlinemap.offline

enum class DownloadState {
    PREPARING, DOWNLOADING, PAUSED, CANCELLED, OUT_OF_MEMORY
}
