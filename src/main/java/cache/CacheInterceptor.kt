package cache

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The clients' shared interceptor in front of the HTTP cache that ClientBuilders installs: while
 * the device is offline, a GET is answered from the cache, however stale.
 */
class CacheInterceptor private constructor(context: Context) : Interceptor {
    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        @Suppress("DEPRECATION")
        val online = connectivityManager.activeNetworkInfo?.isConnected == true
        // When online, and for any method other than GET, the request goes to the network
        // unchanged.
        return if (online || request.method != "GET") {
            chain.proceed(request)
        } else {
            // FORCE_CACHE with no cached response gives a 504 rather than a network call.
            chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): CacheInterceptor = CacheInterceptor(context)
    }
}
