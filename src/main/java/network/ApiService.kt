/*
 * Declares the Retrofit endpoints that the map data repository calls. There are two suspending
 * JSON fetches, each with a URL made of a configurable path prefix followed directly by a numeric
 * id, and a raw tile download that returns a Call for the caller to execute.
 */
package network

import ch.syritra.detail.cyraro.models.GtkResponse
import ch.syritra.plus.model.WispoData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    /**
     * Both path parts are encoded, so slashes in the prefix stay literal. The prefix must end with
     * its own separator, because the id follows with none.
     */
    @GET("{path}{routeId}")
    suspend fun fetchGtkDetail(
        @Path(value = "path", encoded = true) path: String,
        @Path(value = "routeId", encoded = true) routeId: Int,
        @Query("activityType") routeType: Int,
        @Query("segmentNumber") segmentNumber: Int?
    ): GtkResponse

    @GET
    fun downloadTile(
        @Url url: String,
        @HeaderMap headers: Map<String, String>): Call<ResponseBody>

    @GET("{path}{id}")
    suspend fun fetchWispoData(
        @Path(value = "path", encoded = true) path: String,
        @Path(value = "id", encoded = true) id: Int,
        @Query("routeType") routeType: String,
    ): WispoData

}
