package ch.ubique.viadi.sdk.core.model

import types.ViadiError
import com.squareup.moshi.JsonClass

/**
 * Moshi looks up the matching JsonAdapter class by name when this is serialized.
 */
@JsonClass(generateAdapter = true)
data class ErrorResponse(val statusCode: ViadiError, val msg: String?)
