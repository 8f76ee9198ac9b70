package app.di2

import app.metadata.MetadataApi
import offline.api.OfflineResourcesApi
import poi.NearbyPoiApi
import poi.PoiClusterApi
import poi.PoiDetailsApi
import poi.PoiTileApi
import retrofit2.Retrofit
import ui.search.SearchApi

/**
 * API service providers.
 *
 * Creates the Retrofit service interfaces from the given Retrofit instances.
 */
object ApiServiceModule {
    /** Provides the OfflineResourcesApi service. */
    fun provideOfflineResourcesApi(retrofit: Retrofit): OfflineResourcesApi =
        retrofit.create(OfflineResourcesApi::class.java)

    /** Provides the MetadataApi service. */
    fun provideMetadataApi(retrofit: Retrofit): MetadataApi =
        retrofit.create(MetadataApi::class.java)

    /** Provides the PoiDetailsApi service. */
    fun providePoiDetailsApi(retrofit: Retrofit): PoiDetailsApi =
        retrofit.create(PoiDetailsApi::class.java)

    /** Provides the SearchApi service. */
    fun provideSearchApi(retrofit: Retrofit): SearchApi =
        retrofit.create(SearchApi::class.java)

    /** Provides the NearbyPoiApi service. */
    fun provideNearbyPoiApi(retrofit: Retrofit): NearbyPoiApi =
        retrofit.create(NearbyPoiApi::class.java)

    /** Provides the PoiClusterApi service. */
    fun providePoiClusterApi(retrofit: Retrofit): PoiClusterApi =
        retrofit.create(PoiClusterApi::class.java)

    /** Provides the PoiTileApi service. */
    fun providePoiTileApi(retrofit: Retrofit): PoiTileApi =
        retrofit.create(PoiTileApi::class.java)
}
