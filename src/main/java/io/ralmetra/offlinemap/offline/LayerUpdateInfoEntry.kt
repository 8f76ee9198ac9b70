/*
 * Records the last update date for one rectangular bounding box.
 */
package io.ralmetra.offlinemap.offline

import io.ralmetra.mapscore.shared.map.coordinates.RectCoord

import java.util.Date

data class LayerUpdateInfoEntry(
    val lastUpdate: Date,
    val boundingBox: RectCoord
)
