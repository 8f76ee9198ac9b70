// Stand-in for the offline-map engine: the layers and URL sources an offline set is updated with.
package io.ralmetra.offlinemap.offline

data class AdjustedDownloadInfoSet(
    val layers: ArrayList<DownloadLayerInfo>,
    val urls: ArrayList<DownloadUrlsInfo>
)
