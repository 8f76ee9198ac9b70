package app.di2

import android.content.Context
import android.net.ConnectivityManager
import cache.CacheInterceptor
import ch.syritra.shared.map.EnvironmentManager
import com.squareup.moshi.Moshi
import httpclient.ClientBuilders
import interceptor.ErrorInterceptor
import interceptor.UserAgentInterceptor
import json.LocalAdapter
import network.AppHeaders
import network.AuthInterceptor
import network.MapDataRepository
import network.OfflineCacheInterceptor
import network.ServiceSingleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import offlinemaps.data.HttpCachedDataLoader
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Network-related providers.
 *
 * Provides the cache and offline data interceptors, the HTTP clients with their interceptor
 * chains, Moshi and the Retrofit instances for the proxy and static base URLs.
 */
internal object NetworkModule {
    /**
     * Builds a client with user agent and error interceptors, followed by the given interceptors.
     */
    private fun createClient(context: Context, vararg additionalInterceptors: Interceptor): OkHttpClient {
        // User agent and error interceptors are always added first, ahead of any additional
        // interceptors.
        val builder = OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor(AppHeaders.userAgent))
            .addInterceptor(ErrorInterceptor())
        // Additional interceptors are appended in argument order, which is the order they run in
        // the chain.
        for (interceptor in additionalInterceptors) {
            builder.addInterceptor(interceptor)
        }
        // Shared configuration is applied to the builder after all interceptors have been added.
        return ClientBuilders.configure(builder, context).build()
    }

    /** Builds a Retrofit instance using the given client, Moshi converter and base URL. */
    private fun createRetrofit(client: OkHttpClient, moshi: Moshi, baseUrl: String): Retrofit =
        Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    /**
     * Provides the cache interceptor used by the HTTP clients.
     */
    fun provideCacheInterceptor(context: Context): CacheInterceptor =
        ServiceSingleton.createCacheInterceptor(context)

    /** Provides the MapDataRepository instance. */
    fun provideOfflineDataInterceptor(context: Context): MapDataRepository =
        MapDataRepository.create(context)

    /** Provides OfflineDataLoader2 backed by HttpCachedDataLoader. */
    fun provideMapStorage(context: Context): HttpCachedDataLoader =
        HttpCachedDataLoader(context)

    /** Provides ConnectivityManager for system network state monitoring. */
    fun provideConnectivityManager(context: Context): ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Moshi instance with the LocalAdapter registered.
     */
    fun provideMoshi(): Moshi = Moshi.Builder().add(LocalAdapter()).build()

    /** Configured Retrofit instance for the proxy base URL */
    fun provideProxyRetrofit(
        client: OkHttpClient,
        moshi: Moshi,
        environmentManager: EnvironmentManager,
    ): Retrofit =
        createRetrofit(client, moshi, environmentManager.proxyBaseUrl())

    /**
     * Online client: base interceptors plus the cache interceptor only, with no offline data
     * handling.
     */
    fun provideOnlineClient(
        context: Context,
        cacheInterceptor: CacheInterceptor,
    ): OkHttpClient {
        // The cache interceptor runs after the user agent and error interceptors.
        return createClient(context, cacheInterceptor)
    }

    /**
     * Adds offline data handling after the cache interceptor.
     */
    fun provideOfflineClient(
        context: Context,
        cacheInterceptor: CacheInterceptor,
        offlineDataInterceptor: OfflineCacheInterceptor,
    ): OkHttpClient {
        // Offline data interception runs after the cache interceptor has seen the request.
        return createClient(context, cacheInterceptor, offlineDataInterceptor)
    }

    /**
     * The authorization interceptor is added last, so it runs after the caching and offline
     * interceptors.
     */
    fun provideAuthorizedClient(
        context: Context,
        cacheInterceptor: CacheInterceptor,
        offlineDataInterceptor: OfflineCacheInterceptor,
        authorizationHeaderInterceptor: AuthInterceptor,
    ): OkHttpClient {
        // Order: user agent, error, cache, offline data, authorization.
        return createClient(context, cacheInterceptor, offlineDataInterceptor, authorizationHeaderInterceptor)
    }

    /**
     * Built with the same interceptor chain as the offline client.
     */
    fun provideCachedClient(
        context: Context,
        cacheInterceptor: CacheInterceptor,
        offlineDataInterceptor: OfflineCacheInterceptor,
    ): OkHttpClient {
        // A separate instance from the offline client, even though its interceptor list is
        // identical.
        return createClient(context, cacheInterceptor, offlineDataInterceptor)
    }

    /** Configured Retrofit instance for static content APIs */
    fun provideStaticRetrofit(
        client: OkHttpClient,
        moshi: Moshi,
        environmentManager: EnvironmentManager,
    ): Retrofit =
        createRetrofit(client, moshi, environmentManager.staticBaseUrl())

    /**
     * Same proxy base URL as the other proxy Retrofit instances; the client passed in decides
     * whether requests carry authorization.
     */
    fun provideAuthorizedProxyRetrofit(
        client: OkHttpClient,
        moshi: Moshi,
        environmentManager: EnvironmentManager,
    ): Retrofit =
        createRetrofit(client, moshi, environmentManager.proxyBaseUrl())

    /**
     * Proxy Retrofit intended for the offline client; only the injected client differs from the
     * other proxy instances.
     */
    fun provideOfflineProxyRetrofit(
        client: OkHttpClient,
        moshi: Moshi,
        environmentManager: EnvironmentManager,
    ): Retrofit {
        // Uses the same proxy base URL as provideProxyRetrofit.
        return createRetrofit(client, moshi, environmentManager.proxyBaseUrl())
    }
}
