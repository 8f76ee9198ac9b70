/*
 * Declares the departures HTTP calls, either a query by station, time and polyline flag or a fetch
 * at a caller-given path.
 */
package departures

import ch.ubique.viadi.sdk.departures.DeparturesResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface DeparturesApi {

    @GET("v1/departures")
    suspend fun fetchDepartures(
        @Query("from") fromStation: String,
        @Query("time") timestamp: Long,
        @Query("includePolylines") includePolylines: Boolean,
    ): DeparturesResponse

    /**
     * The whole request path comes from the argument.
     */
    @GET
    suspend fun fetchDeparturesByUrl(@Url requestUrl: String): DeparturesResponse
}
