/*
 * Holds the details of one route (titles, texts, links, photos) and is read from and written to
 * JSON via Moshi.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SlowUpDetails(
        val routeId: Int,
        val title: LocalizedString,
        val abstractText: LocalizedString,
        val url: LocalizedString,
        val photoUrl: String?,
        val photoGallery: List<Photo>
)
