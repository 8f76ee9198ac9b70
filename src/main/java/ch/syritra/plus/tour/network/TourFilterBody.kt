/*
 * Filter reference with an optional id and a required name, read and written as JSON.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TourFilterBody(
    val id: Long?,
    val name: String,
)
