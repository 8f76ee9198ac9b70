package tour.api

import ch.syritra.plus.tour.network.TourDetailBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * API functions for tour management.
 */
interface TourDetailApi {

    /**
     * Get an empty tour.
     */
    @GET("v1/tour/empty")
    suspend fun getEmptyTour(): TourDetailBody

    /**
     * Create a tour.
     */
    @POST("v1/tour")
    suspend fun createTour(@Body body: TourDetailBody): TourDetailBody

    /**
     * Delete tour.
     */
    @DELETE("v1/tour/{id}")
    suspend fun deleteTour(@Path("id") tourId: Long): Response<Unit>
}
