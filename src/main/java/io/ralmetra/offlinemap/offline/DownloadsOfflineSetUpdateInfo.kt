/*
 * Pairs an offline set's id with its up-to-date status info.
 */
package io.ralmetra.offlinemap.offline

data class DownloadsOfflineSetUpdateInfo(
    val offlineSetId: Long,
    val upToDateInfo: DataUpToDateInfo
)
