package httpclient

import android.content.Context
import network.ServiceSingleton
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The configuration that all of the app's OkHttp clients share.
 */
object ClientBuilders {
    /**
     * 50 MiB, i.e. 52,428,800 bytes.
     */
    private const val CACHE_SIZE = 50L * 1024 * 1024

    /**
     * Volatile, so the unlocked read in httpCache sees a fully built Cache.
     */
    @Volatile
    private var cache: Cache? = null

    /**
     * One HTTP cache in the app's cache folder for all clients, and the timeouts.
     */
    @JvmStatic
    fun configure(builder: OkHttpClient.Builder, context: Context): OkHttpClient.Builder =
        builder
            .cache(httpCache(context))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)

    /**
     * The process-wide interceptor of ServiceSingleton, for clients that other libraries build.
     */
    @JvmStatic
    fun clientInterceptor(context: Context): Interceptor = ServiceSingleton.get(context)

    private fun httpCache(context: Context): Cache =
        cache ?: synchronized(this) {
            cache ?: Cache(File(context.cacheDir, "http"), CACHE_SIZE).also { cache = it }
        }
}
