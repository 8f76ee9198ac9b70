package interceptor

import app.loader.ApiException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns a response with an error status into an ApiException carrying the status and the body.
 */
class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code >= 400) {
            // Reading the body inside use closes the response, so its connection is released
            // before the throw.
            val body = response.use { it.body?.bytes() }
            throw ApiException(response.code, body)
        }
        return response
    }
}
