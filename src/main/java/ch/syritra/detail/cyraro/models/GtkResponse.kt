package ch.syritra.detail.cyraro.models

import com.squareup.moshi.JsonClass

/**
 * The good-to-know groups of a route or stage.
 */
@JsonClass(generateAdapter = true)
data class GtkResponse(
    val cyraRoGroups: List<GtkGroup>,
)
