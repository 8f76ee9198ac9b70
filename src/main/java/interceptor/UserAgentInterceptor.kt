package interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the app's user agent with every request.
 */
class UserAgentInterceptor(private val userAgent: String) : Interceptor {
    /**
     * header() replaces any User-Agent the request already carries instead of adding one.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
}
