/*
 * Describes a photo by id, with optional URLs, localized author and coordinates.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Photo(
    val id: Int,
    val url: String?,
    val thumbnailUrl: String?,
    val author: LocalizedString?,
    val coordinates: Lv95Coord?,
)
