/*
 * Holds one GtkItem subtype with required gtkType, id and title plus optional text, links,
 * handicap details, PDF, photo and address.
 */
package ch.syritra.detail.cyraro.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GtkItemDirection(
    override val gtkType: GtkType,
    val id: Int,
    val title: String,
    val text: String?,
    val urlLink: String?,
    val urlText: String?,
    val handicapInfo: GtkHandicapInfo?,
    val handicapQuality: GtkHandicapQuality?,
    val pdfUrl: String?,
    val pdfText: String?,
    val photoUrl: String?,
    val address: GtkAddress?,
) : GtkItem()
