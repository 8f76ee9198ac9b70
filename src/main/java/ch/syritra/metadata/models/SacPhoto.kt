/*
 * Holds one photo's image URL, thumbnail URL and optional LocalizedString caption.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SacPhoto(
    val url: String,
    val thumbnailUrl: String,
    val caption: LocalizedString?,
)
