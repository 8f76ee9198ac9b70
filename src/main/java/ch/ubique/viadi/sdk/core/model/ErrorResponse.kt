/*
 * Error body: a required status code plus an optional message.
 */
package ch.ubique.viadi.sdk.core.model

import app.transport.ApiErrorCode
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponse(val statusCode: ApiErrorCode, val msg: String?)
