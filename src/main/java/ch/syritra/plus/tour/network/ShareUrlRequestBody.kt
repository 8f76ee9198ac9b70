package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonClass

/**
 * JSON payload sent to the server to request the share URL of a recorded track.
 */
@JsonClass(generateAdapter = true)
data class ShareUrlRequestBody(val isPublic: Boolean, val id: Long)
