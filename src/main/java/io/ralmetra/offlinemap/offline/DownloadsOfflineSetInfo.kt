/*
 * Identifies an offline set and its optional external identifier, with the timestamp of its oldest
 * download.
 */
package io.ralmetra.offlinemap.offline

data class DownloadsOfflineSetInfo(
    val offlineSetId: Long,
    val externalIdentifier: String?,
    val oldestDownloadTimestamp: Long
)
