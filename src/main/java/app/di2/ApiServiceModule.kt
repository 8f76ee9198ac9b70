package app.di2

import app.metadata.MetadataApi
import offline.api.OfflineResourcesApi
import poi.NearbyPoiApi
import poi.PoiClusterApi
import poi.PoiDetailsApi
import poi.PoiTileApi
import rk.u_2
import ui.search.SearchApi

/**
 * API service providers.
 *
 * Creates the Retrofit service interfaces from the given Retrofit instances.
 */
object ApiServiceModule {
    /** Provides the OfflineResourcesApi service. */
    fun provideOfflineResourcesApi(retrofit: u_2): OfflineResourcesApi =
        retrofit.b(OfflineResourcesApi::class.java)

    /** Provides the MetadataApi service. */
    fun provideMetadataApi(retrofit: u_2): MetadataApi =
        retrofit.b(MetadataApi::class.java)

    /** Provides the PoiDetailsApi service. */
    fun providePoiDetailsApi(retrofit: u_2): PoiDetailsApi =
        retrofit.b(PoiDetailsApi::class.java)

    /** Provides the SearchApi service. */
    fun provideSearchApi(retrofit: u_2): SearchApi =
        retrofit.b(SearchApi::class.java)

    /** Provides the NearbyPoiApi service. */
    fun provideNearbyPoiApi(retrofit: u_2): NearbyPoiApi =
        retrofit.b(NearbyPoiApi::class.java)

    /** Provides the PoiClusterApi service. */
    fun providePoiClusterApi(retrofit: u_2): PoiClusterApi =
        retrofit.b(PoiClusterApi::class.java)

    /** Provides the PoiTileApi service. */
    fun providePoiTileApi(retrofit: u_2): PoiTileApi =
        retrofit.b(PoiTileApi::class.java)
}
