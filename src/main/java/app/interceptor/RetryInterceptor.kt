package app.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Sends a request again when it fails with an I/O error, up to three attempts in all.
 */
class RetryInterceptor(private val attempts: Int = 3) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 1
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                // The increment comes after the comparison, so with attempts = 3 the third failure
                // is rethrown. A cancelled call is never retried.
                if (attempt++ >= attempts || chain.call().isCanceled()) throw e
            }
        }
    }
}
