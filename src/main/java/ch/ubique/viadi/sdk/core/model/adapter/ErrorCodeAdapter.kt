/*
 * Converts API error codes, carried in JSON as numeric strings, to ApiErrorCode and back;
 * unparseable or unmapped strings become UNKNOWN.
 */
package ch.ubique.viadi.sdk.core.model.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.transport.ApiErrorCode

class ErrorCodeAdapter {
    @FromJson
    fun fromJson(json: String): ApiErrorCode {
        json.toIntOrNull()?.let {
            ApiErrorCode.fromStatusCode(it.toInt())?.let { return it }
        }
        return ApiErrorCode.UNKNOWN
    }

    @ToJson
    fun toJson(errorCode: ApiErrorCode): String = errorCode.statusCode.toString()
}
