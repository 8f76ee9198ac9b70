/*
 * Pairs a download's external id with its status; downloadId and status just alias them.
 */
package offlinemaps

import offlinemaps.data.DownloadStatus

data class OfflineMapsDownloadState(
    val externalId: String,
    val downloadState: DownloadStatus
) {
    val downloadId: String get() = externalId
    val status: DownloadStatus get() = downloadState
}
