// Stand-in for the departures SDK's result type (see ViadiSdk): a response or the error code of a failed request.
package app.transport

sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()

    data class Error(val code: ApiErrorCode) : ApiResult<Nothing>()

    /** The data of a success, else null. */
    val dataOrNull: T?
        get() = (this as? Success)?.data
}
