/*
 * Snapshot of all running downloads, with overall progress and an optional remaining-time
 * estimate.
 */
package io.ralmetra.offlinemap.offline

data class DownloadProgress(
    val runningDownloads: ArrayList<DownloadProgressSet>,
    val totalProgress: Double,
    val totalEstimatedRemainingDuration: Double?
)
