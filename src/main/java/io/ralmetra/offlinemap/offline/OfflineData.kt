package io.ralmetra.offlinemap.offline

import io.ralmetra.mapscore.shared.map.coordinates.PolygonCoord

import java.util.Date

/**
 * Data class to store the state of an offline download
 */
data class OfflineData(
    val offlineSetId: Long,
    val dateCreated: Date,
    val layers: ArrayList<DownloadedLayerInfo>,
    val offlineRegions: ArrayList<PolygonCoord>,
    val upToDateInfo: DataUpToDateInfo,
    val diskSpace: Long,
    val mapArea: Float?,
    val thumbnailImage: ByteArray?,
    val externalIdentifier: String?,
    val progressSet: DownloadProgressSet?
)
