package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonClass

/**
 * lastUpdate stays the raw string and is not parsed as a date here.
 */
@JsonClass(generateAdapter = true)
data class LayerUpdateEntries(
    val lastUpdate: String,
    val boundingBox: LayerUpdateEntryBoundingBox
)
