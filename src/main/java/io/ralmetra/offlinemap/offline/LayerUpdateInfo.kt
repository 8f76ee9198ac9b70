/*
 * Holds one layer's outdated value and a nullable list of update entries.
 */
package io.ralmetra.offlinemap.offline

data class LayerUpdateInfo(
    val layerName: String,
    val outdated: Long,
    val lastUpdateEntries: ArrayList<LayerUpdateInfoEntry>?
)
