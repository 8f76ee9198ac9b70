/*
 * Update record for one layer: an id, a Long outdated value, and its entries.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LayerUpdate(
    val layerId: String,
    val outdated: Long,
    val entries: List<LayerUpdateEntries>
)
