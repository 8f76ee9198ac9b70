/*
 * Fetches route details, Wispo data and vector tiles through one Retrofit client, which is built
 * when the instance is created. Both environment objects are required at construction. The base
 * URL, the endpoint path prefixes and the mobility-type keys all come from them. The JSON calls
 * suspend and throw on failure, while tile downloads block and fold every outcome into a status
 * wrapper.
 */
package network

import android.content.Context
import app.bottomsheet.StorageStateFactory
import app.interceptor.RetryInterceptor
import interceptor.UserAgentInterceptor
import app.map.environment.EnvironmentCache
import app.map.environment.EnvironmentHolder
import ch.syritra.detail.cyraro.models.GtkItem
import ch.syritra.plus.model.WispoData
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.tracker.matching.VectorDownloadStatus
import ch.syritra.shared.tracker.matching.VectorDownloadStatusType
import ch.syritra.shared.tracker.matching.VectorTileWrapper
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.net.SocketTimeoutException

class MapDataRepository private constructor(private val context: Context) {

    /**
     * Instances come from the inherited get; create and getInstance both make that same call.
     */
    companion object : StorageStateFactory<MapDataRepository, Context>(::MapDataRepository) {
        fun create(context: Context) = get(context)
        fun getInstance(context: Context) = get(context)
    }

    /**
     * Construction fails with a NullPointerException if the cache returns no holder or no manager
     * for this context.
     */
    private val database: EnvironmentHolder = EnvironmentCache.getEnvironmentHolder(
        context
    )!!

    private val environmentManager = EnvironmentCache.getEnvironmentManager(context)!!

    /**
     * Registers GtkItem's polymorphic adapter factory, so route detail items can be parsed into
     * their subtypes.
     */
    private val moshi = Moshi.Builder()
        .add(GtkItem.polymorphicFactory())
        .build()

    /**
     * Interceptors run in the order added: user agent, then retry, then the shared interceptor
     * from ServiceSingleton. The base URL is read only once here, so a later change to it is not
     * picked up by this instance.
     */
    private val api = Retrofit.Builder()
        .client(
            OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptor(AppHeaders.userAgent))
                .addInterceptor(RetryInterceptor())
                .addInterceptor(ServiceSingleton.get(context))
                .build()
        )
        .baseUrl(database.getBaseUrlProd2())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(ApiService::class.java)

    /**
     * The path prefix and the mobility id are looked up on every call. A null segmentId leaves
     * segmentNumber out of the query.
     */
    suspend fun getRouteDetail(mobilityType: MobilityType, routeId: Int, segmentId: Int?) =
        api.fetchGtkDetail(
            path = database.getCyraRoUrl(),
            routeId = routeId,
            routeType = environmentManager.urlId(mobilityType),
            segmentNumber = segmentId
        )

    /**
     * Blocks the calling thread on execute, so it must not run on the main thread. Each outcome
     * becomes a wrapper: success gives OK with the body bytes, and a timeout gives ERROR_TIMEOUT.
     * HTTP 404 gives ERROR_404 with "404", another status such as 500 gives ERROR_OTHER with
     * "500", and any other exception gives ERROR_NO_NETWORK.
     */
    fun downloadVectorTile(url: String): VectorTileWrapper {
        var status: VectorDownloadStatus? = null

        return try {
            val headers = HashMap<String, String>()
            headers["Referer"] = "http://android.trailsapp.example/"
            // An absolute URL passed through @Url replaces the base URL for this call.
            val response = api.downloadTile(url, headers).execute()
            if (response.isSuccessful) {
                // A missing body throws IllegalArgumentException, which the catch below reports as
                // ERROR_NO_NETWORK.
                val body = requireNotNull(response.body()) { "Body of VectorTile-Response is empty" }
                val bytes = body.bytes()
                status = VectorDownloadStatus(VectorDownloadStatusType.OK, null)
                return VectorTileWrapper(status, bytes)
            } else {
                // Turning an unsuccessful response into an HttpException routes it through the
                // same catch as transport errors.
                throw HttpException(response)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return when (e) {
                is SocketTimeoutException -> {
                    status = VectorDownloadStatus(VectorDownloadStatusType.ERROR_TIMEOUT, null)
                    VectorTileWrapper(status, null)
                }
                is HttpException -> {
                    if (e.code() == 404) {
                        status = VectorDownloadStatus(VectorDownloadStatusType.ERROR_404, "404")
                    } else {
                        status = VectorDownloadStatus(VectorDownloadStatusType.ERROR_OTHER, e.code().toString())
                    }
                    VectorTileWrapper(status, null)
                }
                else -> {
                    status = VectorDownloadStatus(VectorDownloadStatusType.ERROR_NO_NETWORK, null)
                    VectorTileWrapper(status, null)
                }
            }
        }
    }

    /**
     * Unlike route details, this call sends the route type as the manager's string key rather than
     * its numeric id.
     */
    suspend fun getWispoData(id: Int, routeType: MobilityType): WispoData =
        api.fetchWispoData(
            path = database.getWispoUrl(),
            id = id,
            routeType = environmentManager.urlKey(routeType),
        )
}
