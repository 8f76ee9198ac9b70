/*
 * Wraps the departures endpoints in suspend functions that switch to the injected dispatcher and
 * run each call inside coreSdk.request, which returns it as an ApiResult. The API instance is
 * obtained from coreSdk once, at construction.
 */
package departures

import ch.ubique.viadi.sdk.departures.DeparturesResponse
import core.CoreSdk
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.transport.ApiResult

class DeparturesModule(private val coreSdk: CoreSdk, private val dispatcher: CoroutineDispatcher) {
    private val api = coreSdk.get(DeparturesApi::class.java)

    suspend fun getDeparturesForStation(
        stationId: Long,
        timestamp: Long = System.currentTimeMillis(),
        includePolylines: Boolean = false
    ): ApiResult<DeparturesResponse> = withContext(dispatcher) {
        coreSdk.request {
            // The numeric id goes out as its decimal string in the same from parameter that
            // carries station names.
            api.fetchDepartures(stationId.toString(), timestamp, includePolylines = includePolylines)
        }
    }

    suspend fun getDeparturesForStation(
        stationName: String,
        timestamp: Long = System.currentTimeMillis(),
        includePolylines: Boolean = false
    ): ApiResult<DeparturesResponse> = withContext(dispatcher) {
        coreSdk.request {
            api.fetchDepartures(stationName, timestamp, includePolylines)
        }
    }

    suspend fun getDeparturesWithRequestUrl(
        requestUrl: String
    ): ApiResult<DeparturesResponse> = withContext(dispatcher) {
        coreSdk.request {
            // Prepends v1/, so a requestUrl of "departures?from=X" is fetched as
            // "v1/departures?from=X".
            api.fetchDeparturesByUrl("v1/$requestUrl")
        }
    }
}
