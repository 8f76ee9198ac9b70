/*
 * An OkHttp interceptor that copies each outgoing request with the stored token as its
 * Authorization header, replacing any existing value.
 */
package network

import android.content.Context
import app.login.TokenStorage
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val token = TokenStorage.getStoredToken(context)

        // A token must be stored; if none is, the !! throws before the request reaches the
        // network.
        val authenticatedRequest = request.newBuilder()
            .header("Authorization", token!!)
            .build()

        return chain.proceed(authenticatedRequest)
    }
}
