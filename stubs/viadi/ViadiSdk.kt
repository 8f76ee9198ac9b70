// Stand-in for the departures SDK (ViadiSdk, its builder and environment), the maker's library that is not
// served: it owns one Retrofit client with the SDK models' Moshi adapters, on the base URL of the app's
// environment config (asset environment.json), and answers CoreSdk for the departures module.
package viadi

import android.content.Context
import app.bottomsheet.loadEnvironmentConfig
import app.transport.ApiErrorCode
import app.transport.ApiResult
import ch.ubique.viadi.sdk.core.model.ErrorResponse
import ch.ubique.viadi.sdk.core.model.adapter.ErrorCodeAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import core.CoreSdk
import java.io.IOException
import kotlinx.coroutines.CancellationException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The backend an SDK instance talks to; its base URL comes from the app's environment config. */
enum class ViadiEnvironment {
    PROD;

    internal fun baseUrl(context: Context): String =
        loadEnvironmentConfig(context)?.proxyBackend?.baseUrlProd ?: throw IllegalStateException("no environment config")
}

class ViadiSdk private constructor(
    private val apiKey: String,
    private val retrofit: Retrofit,
    private val moshi: Moshi,
) : CoreSdk {

    override fun <T> get(api: Class<T>): T = retrofit.create(api)

    override suspend fun <T> request(block: suspend () -> T): ApiResult<T> =
        try {
            ApiResult.Success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            ApiResult.Error(errorCode(e))
        } catch (e: JsonDataException) {
            ApiResult.Error(ApiErrorCode.SERIALIZATION_ERROR)
        } catch (e: JsonEncodingException) {
            ApiResult.Error(ApiErrorCode.SERIALIZATION_ERROR)
        } catch (e: IOException) {
            ApiResult.Error(ApiErrorCode.NETWORK_ERROR)
        }

    /** The code of the error body, else the one of the HTTP status. */
    private fun errorCode(e: HttpException): ApiErrorCode {
        val body = try {
            e.response()?.errorBody()?.string()?.let { moshi.adapter(ErrorResponse::class.java).fromJson(it) }
        } catch (_: Exception) {
            null
        }
        body?.statusCode?.takeIf { it != ApiErrorCode.UNKNOWN }?.let { return it }
        return ApiErrorCode.values().firstOrNull { it.statusCode == e.code() }
            ?: if (e.code() >= 500) ApiErrorCode.SERVER_ERROR else ApiErrorCode.CLIENT_ERROR
    }

    class Builder(private val context: Context, private val apiKey: String) {
        private var userAgent: String? = null
        private var interceptors: List<Interceptor> = emptyList()
        private var environment = ViadiEnvironment.PROD

        fun setUserAgent(userAgent: String) = apply { this.userAgent = userAgent }

        fun setInterceptor(vararg interceptors: Interceptor) = apply { this.interceptors = interceptors.toList() }

        fun setEnvironment(environment: ViadiEnvironment) = apply { this.environment = environment }

        fun build(): ViadiSdk {
            val client = OkHttpClient.Builder().apply {
                addInterceptor { chain ->
                    val request = chain.request().newBuilder().header("X-Api-Key", apiKey)
                    userAgent?.let { request.header("User-Agent", it) }
                    chain.proceed(request.build())
                }
                interceptors.forEach { addInterceptor(it) }
            }.build()
            val moshi = Moshi.Builder().add(ErrorCodeAdapter()).build()
            val retrofit = Retrofit.Builder()
                .baseUrl(environment.baseUrl(context))
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
            return ViadiSdk(apiKey, retrofit, moshi)
        }
    }
}
