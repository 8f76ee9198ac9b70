/*
 * Pairs a list of integer lists named tiles with layer name strings.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfflineResourcesRequest(
    val tiles: List<List<Int>>,
    val layers: List<String>,
)
