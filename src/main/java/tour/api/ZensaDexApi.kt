package tour.api

import ch.syritra.plus.tour.network.ZensaDex
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * API functions for tour points of interest management.
 */
interface ZensaDexApi {

    /**
     * Add a tour point of interest.
     */
    @POST("v1/tour/poi")
    suspend fun createZensaDex(
        @Body body: RequestBody,
    ): ZensaDex

    /**
     * Delete a tour point of interest.
     */
    @DELETE("v1/tour/poi/{poiId}")
    suspend fun deleteZensaDex(
        @Path("poiId") poiId: Long,
    ): Response<Unit>
}
