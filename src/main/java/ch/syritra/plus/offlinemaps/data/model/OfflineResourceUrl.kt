/*
 * Holds a resource url with a Long lastUpdated value, mapped to and from JSON by Moshi.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfflineResourceUrl(
    val url: String,
    val lastUpdated: Long
)
