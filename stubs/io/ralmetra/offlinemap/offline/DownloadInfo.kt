// Stand-in for the offline-map engine: what a download would take.
package io.ralmetra.offlinemap.offline

import io.ralmetra.mapscore.shared.map.coordinates.PolygonCoord

data class DownloadInfo(
    val diskSpace: Long,
    val mapArea: Float,
    val isEnoughSpaceLeft: Boolean,
    val offlineRegions: ArrayList<PolygonCoord>?
)
