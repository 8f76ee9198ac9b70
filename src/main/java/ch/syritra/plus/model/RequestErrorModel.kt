/*
 * Error response body with a message, an error id and a retry flag.
 */
package ch.syritra.plus.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestErrorModel(
    val retryAllowed: Boolean,
    val message: String,
    val errorId: Long,
)
