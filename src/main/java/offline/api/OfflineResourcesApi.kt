/*
 * Declares the Retrofit calls for offline resources: two POST calls that send an offline resources
 * request and return a resources response, a HEAD probe of a given address, and a GET that loads
 * layer updates from a given address.
 */
package offline.api

import ch.syritra.plus.offlinemaps.data.model.LayerUpdate
import ch.syritra.plus.offlinemaps.data.model.OfflineResourcesRequest
import ch.syritra.plus.offlinemaps.data.model.OfflineResourcesResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.POST
import retrofit2.http.Url

interface OfflineResourcesApi {
    @POST("v1/offline/box/resources")
    suspend fun boxResources(@Body body: OfflineResourcesRequest): OfflineResourcesResponse

    @POST("v1/offline/route/resources")
    suspend fun routeResources(@Body body: OfflineResourcesRequest): OfflineResourcesResponse

    /**
     * The call returns the raw Response with no body, so the caller reads the status code rather
     * than relying on Retrofit to throw on non-2xx replies.
     */
    @HEAD
    suspend fun checkResourceAvailable(@Url url: String): Response<Void>

    @GET
    suspend fun loadLayerUpdates(@Url url: String): List<LayerUpdate>
}
