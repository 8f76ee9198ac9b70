package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonClass

/**
 * JSON response of the server carrying the share URL of a recorded track.
 */
@JsonClass(generateAdapter = true)
data class ShareUrlResponseBody(val isPublic: Boolean, val shareUrl: String?)
