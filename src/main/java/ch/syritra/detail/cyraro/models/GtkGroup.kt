/*
 * Moshi model of a named subcategory holding a non-null list of GtkItem entries.
 */
package ch.syritra.detail.cyraro.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GtkGroup(
    val subCategory: String,
    val goodToKnows: List<GtkItem>,
)
