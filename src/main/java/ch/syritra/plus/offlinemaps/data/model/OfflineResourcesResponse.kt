/*
 * Maps string keys to lists of OfflineResourceUrl entries, with a total byte size.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfflineResourcesResponse(
    val resources: Map<String, List<OfflineResourceUrl>>,
    val totalSizeInBytes: Long,
)
