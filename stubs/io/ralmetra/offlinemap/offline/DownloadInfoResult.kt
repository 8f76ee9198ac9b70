// Stand-in for the offline-map engine: a download estimate and its status.
package io.ralmetra.offlinemap.offline

import io.ralmetra.mapscore.shared.map.loader.LoaderStatus

data class DownloadInfoResult(
    val downloadInfo: DownloadInfo?,
    val status: LoaderStatus
)
