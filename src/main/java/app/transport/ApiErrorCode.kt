/*
 * Maps numeric status codes to named error cases, where UNKNOWN uses code 0.
 */
package app.transport

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class ApiErrorCode(val statusCode: Int) {
    NETWORK_ERROR(1),
    SERIALIZATION_ERROR(2),
    CLIENT_ERROR(400),
    INVALID_API_KEY(403),
    SERVER_ERROR(500),
    DEPARTURE_DATE_TOO_FAR_IN_FUTURE(1001),
    START_POINT_NOT_FOUND(1002),
    END_POINT_NOT_FOUND(1003),
    START_AND_END_POINT_IDENTICAL(1004),
    WRONG_CODE(1005),
    VIA_NOT_FOUND(1006),
    UNKNOWN(0);

    companion object {
        /**
         * Each code is distinct, so at most one constant matches. For example, 403 gives
         * INVALID_API_KEY and 999 gives UNKNOWN.
         */
        fun fromStatusCode(statusCode: Int) =
                values().singleOrNull { code -> code.statusCode == statusCode } ?: UNKNOWN
    }
}
