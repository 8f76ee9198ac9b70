package app.di2

import app.metadata.MetadataApi
import offline.api.OfflineResourcesApi
import retrofit2.Retrofit
import tour.api.RecordedTrackApi
import tour.api.TourDetailApi
import tour.api.TourFilterApi
import tour.api.ZensaDexApi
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

    /** Provides the TourDetailApi service. */
    fun provideSearchRepositoryApi(retrofit: Retrofit): TourDetailApi =
        retrofit.create(TourDetailApi::class.java)

    /** Provides the SearchApi service. */
    fun provideSearchApi(retrofit: Retrofit): SearchApi =
        retrofit.create(SearchApi::class.java)

    /** Provides the RecordedTrackApi service. */
    fun provideLocationApi(retrofit: Retrofit): RecordedTrackApi =
        retrofit.create(RecordedTrackApi::class.java)

    /** Provides the TourFilterApi service (internal like the API; its Java provider calls it by this name). */
    @JvmName("provideMapConfigApi")
    internal fun provideMapConfigApi(retrofit: Retrofit): TourFilterApi =
        retrofit.create(TourFilterApi::class.java)

    /** Provides the ZensaDexApi service. */
    fun provideFavoritesApi(retrofit: Retrofit): ZensaDexApi =
        retrofit.create(ZensaDexApi::class.java)
}
