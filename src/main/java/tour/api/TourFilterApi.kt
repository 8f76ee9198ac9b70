package tour.api

import ch.syritra.plus.tour.network.TourFilterBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * API functions for tour filter management.
 */
internal interface TourFilterApi {
    
    /**
     * Create a tour filter.
     */
    @POST("v1/filter")
    suspend fun createFilter(@Body body: TourFilterBody): TourFilterBody

    /**
     * Delete filter.
     */
    @DELETE("v1/filter/{filterId}")
    suspend fun deleteFilter(@Path("filterId") filterId: Long): Response<Unit>
}
