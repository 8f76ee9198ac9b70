/*
 * Holds one detail record of an integer id, four strings and three localized strings, all
 * required, for Moshi's generated JSON adapter.
 */
package ch.syritra.metadata.models.details

import ch.syritra.metadata.models.LocalizedString
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LormeToDetail(
    val id: Int,
    val category: String,
    val subCategory: String,
    val photoUrl: String,
    val parkStatus: String,
    val title: LocalizedString,
    val abstractText: LocalizedString,
    val url: LocalizedString,
)
