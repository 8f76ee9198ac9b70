package ui.search

import ch.syritra.search.model.PoiSearchResultList
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The search endpoint of the proxy backend: places, accommodation, services and public-transport
 * stops whose names match [text]; POIs only when [includePois] is true.
 */
interface SearchService {
    /**
     * The path is relative, so it resolves against the proxy Retrofit's base URL; both arguments
     * become query parameters.
     */
    @GET("v1/search")
    suspend fun searchPois(
        @Query("text") text: String,
        @Query("includePois") includePois: Boolean,
    ): PoiSearchResultList
}

/** The search service as the API module creates it from the proxy Retrofit. */
interface SearchApi : SearchService
