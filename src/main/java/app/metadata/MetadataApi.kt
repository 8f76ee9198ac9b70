/*
 * Retrofit service for GET endpoints relative to the client's base URL. It covers mobility-type
 * route lists, icons, and route and stage details and geometry, plus point-of-interest and
 * regulation-area details fetched by URL. All methods are suspend functions, so Retrofit throws on
 * HTTP errors for non-null results.
 */
package app.metadata

import ch.syritra.metadata.models.MobilityTypeRoutes
import ch.syritra.metadata.models.RouteDetails
import ch.syritra.metadata.models.RouteGeometry
import ch.syritra.metadata.models.SlowUpDetails
import ch.syritra.metadata.models.details.PoiDetail
import ch.syritra.metadata.models.details.RegulationAreaDetail
import ch.syritra.metadata.models.details.LormeToDetail
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * Only the stage details may be missing (null for an empty body); the repository then falls back to the route's.
 */
interface MetadataApi {

    /**
     * The mobility type id fills the path segment. For example, 2 gives "v1/land/2/basic.json".
     */
    @GET("v1/land/{mobilityTypeId}/basic.json")
    suspend fun getMobilityTypeRoutes(@Path("mobilityTypeId") mobilityTypeId: Int): MobilityTypeRoutes

    /**
     * Icons arrive as a string-to-string map, with keys and values exactly as served.
     */
    @GET("v1/land/{mobilityTypeId}/icons.json")
    suspend fun getIcons(@Path("mobilityTypeId") mobilityTypeId: Int): Map<String, String>

    /**
     * Two ids form the path. For example, mobility 2 and route 17 give "v1/land/2/17/detail.json".
     */
    @GET("v1/land/{mobilityTypeId}/{routeId}/detail.json")
    suspend fun getRouteDetails(
        @Path("mobilityTypeId") mobilityTypeId: Int,
        @Path("routeId") routeId: Int,
    ): RouteDetails

    @GET("v1/land/{mobilityTypeId}/{routeId}/geometry.json")
    suspend fun getRouteGeometry(
        @Path("mobilityTypeId") mobilityTypeId: Int,
        @Path("routeId") routeId: Int,
    ): RouteGeometry

    /**
     * Stage paths add a third segment. For example, 2, 17 and 3 give "v1/land/2/17/3/detail.json".
     */
    @GET("v1/land/{mobilityTypeId}/{routeId}/{stageId}/detail.json")
    suspend fun getStageRouteDetails(
        @Path("mobilityTypeId") mobilityTypeId: Int,
        @Path("routeId") routeId: Int,
        @Path("stageId") stageId: Int,
    ): RouteDetails?

    @GET("v1/land/5/{routeId}/detail.json")
    suspend fun getSlowUpDetails(
        @Path("routeId") routeId: Int,
    ): SlowUpDetails

    /**
     * Unlike stage details, stage geometry is non-nullable, so an empty body is not turned into
     * null.
     */
    @GET("v1/land/{mobilityTypeId}/{routeId}/{stageId}/geometry.json")
    suspend fun getStageRouteGeometry(
        @Path("mobilityTypeId") mobilityTypeId: Int,
        @Path("routeId") routeId: Int,
        @Path("stageId") stageId: Int,
    ): RouteGeometry

    @GET
    suspend fun getServiceDetail(@Url detailUrl: String): PoiDetail.Service

    @GET
    suspend fun getLormeToDetail(@Url detailUrl: String): LormeToDetail

    @GET
    suspend fun getAlpenTaxiDetail(@Url detailUrl: String): PoiDetail.AlpenTaxi

    @GET
    suspend fun getAccommodationDetail(@Url detailUrl: String): PoiDetail.Accommodation

    @GET
    suspend fun getGuardianDogDetail(@Url detailUrl: String): RegulationAreaDetail.GuardianDogDetail

    @GET
    suspend fun getWildlifeDetail(@Url detailUrl: String): RegulationAreaDetail.WildlifeDetail
}
