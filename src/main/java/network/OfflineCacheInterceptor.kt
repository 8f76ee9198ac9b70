/*
 * Answers OkHttp requests from an offline store when it holds data for the full request URL.
 * Otherwise the request goes on to the network.
 */
package network

import offlinemaps.data.OfflineDataRepository
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class OfflineCacheInterceptor(private val offlineDataRepository: OfflineDataRepository) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        val response = offlineDataRepository.getDataByUrl(url)

        // Answer from the offline store when data for this URL is available
        return if (response != null) {
            // The builder requires request, protocol, code and message before build. Code 200 lets
            // callers treat stored data as a normal success.
            Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_2)
                .code(200)
                .message("OK")
                .body(response.toResponseBody())
                .build()
        } else {
            chain.proceed(request)
        }
    }
}
