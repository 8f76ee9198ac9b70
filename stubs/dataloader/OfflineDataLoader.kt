// Stand-in for the map SDK's HTTP data loader: loads tiles and data with OkHttp through a disk
// cache, sending the referrer and user agent it is given. Subclasses may add to the client and
// replace the asynchronous loads.
package dataloader

import android.content.Context
import android.graphics.BitmapFactory
import com.snapchat.djinni.Future
import com.snapchat.djinni.Promise
import io.ralmetra.mapscore.graphics.BitmapTextureHolder
import io.ralmetra.mapscore.shared.map.loader.DataLoaderResult
import io.ralmetra.mapscore.shared.map.loader.LoaderInterface
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.mapscore.shared.map.loader.TextureLoaderResult
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

open class OfflineDataLoader(
    context: Context,
    private val cacheDirectory: File,
    private val cacheSize: Long,
    private val referrer: String,
    private val userAgent: String,
) : LoaderInterface() {

    private val httpClient: OkHttpClient by lazy { createClient(emptyList()) }

    open fun createClient(interceptors: List<Interceptor>): OkHttpClient =
        OkHttpClient.Builder()
            .cache(Cache(File(cacheDirectory, "tiles"), cacheSize))
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Referer", referrer).header("User-Agent", userAgent).build())
            }
            .apply { interceptors.forEach { addInterceptor(it) } }
            .build()

    fun getClient(): OkHttpClient = httpClient

    override fun loadData(url: String, etag: String?): DataLoaderResult =
        await({ loadDataAsync(url, etag) }) { DataLoaderResult(null, null, it, null) }

    override fun loadTexture(url: String, etag: String?): TextureLoaderResult =
        await({ loadTextureAsnyc(url, etag) }) { TextureLoaderResult(null, null, it, null) }

    override fun loadDataAsync(url: String, etag: String?): Future<DataLoaderResult> {
        val promise = Promise<DataLoaderResult>()
        Thread { promise.setValue(fetch(url, etag, { DataLoaderResult(ByteBuffer.allocateDirect(it.size).put(it), null, LoaderStatus.OK, null) }) { DataLoaderResult(null, null, it, null) }) }.start()
        return promise.future
    }

    override fun loadTextureAsnyc(url: String, etag: String?): Future<TextureLoaderResult> {
        val promise = Promise<TextureLoaderResult>()
        Thread {
            promise.setValue(fetch(url, etag, { bytes ->
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { TextureLoaderResult(BitmapTextureHolder(it), null, LoaderStatus.OK, null) }
                    ?: TextureLoaderResult(null, null, LoaderStatus.ERROR_OTHER, null)
            }) { TextureLoaderResult(null, null, it, null) })
        }.start()
        return promise.future
    }

    override fun cancel(url: String) {
        (httpClient.dispatcher.runningCalls() + httpClient.dispatcher.queuedCalls())
            .filter { it.request().url.toString() == url }
            .forEach(Call::cancel)
    }

    private fun <T> fetch(url: String, etag: String?, ok: (ByteArray) -> T, error: (LoaderStatus) -> T): T =
        try {
            val request = Request.Builder().url(url).apply { etag?.let { header("If-None-Match", it) } }.build()
            httpClient.newCall(request).execute().use { response ->
                val body = response.body?.bytes()
                when {
                    response.isSuccessful && body != null -> ok(body)
                    response.code == 400 -> error(LoaderStatus.ERROR_400)
                    response.code == 404 -> error(LoaderStatus.ERROR_404)
                    else -> error(LoaderStatus.ERROR_OTHER)
                }
            }
        } catch (e: SocketTimeoutException) {
            error(LoaderStatus.ERROR_TIMEOUT)
        } catch (e: IOException) {
            error(LoaderStatus.ERROR_NETWORK)
        }

    private fun <T> await(load: () -> Future<T>, error: (LoaderStatus) -> T): T =
        try {
            load().get(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } catch (e: TimeoutException) {
            error(LoaderStatus.ERROR_TIMEOUT)
        }

    private companion object {
        const val TIMEOUT_SECONDS = 30L
    }
}
