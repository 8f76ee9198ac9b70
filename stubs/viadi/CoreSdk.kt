// Stand-in for the departures SDK's core (see ViadiSdk): the API clients of its modules and the
// wrapping of a request's outcome into an ApiResult.
package core

import app.transport.ApiResult

interface CoreSdk {
    /** The client of the Retrofit interface [api]. */
    fun <T> get(api: Class<T>): T

    /** Runs [block]; its value as ApiResult.Success, an HTTP, network or parse failure as ApiResult.Error. */
    suspend fun <T> request(block: suspend () -> T): ApiResult<T>
}
