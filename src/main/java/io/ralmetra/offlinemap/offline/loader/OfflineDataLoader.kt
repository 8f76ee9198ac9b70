/*
 * Serves map data and textures from an offline manager's stored bytes instead of fetching them.
 * Each async call launches a coroutine on one shared single-thread dispatcher and records its Job
 * in a URL-keyed map so cancel can stop it. The job resolves a Djinni promise with OK, NOOP (no
 * manager or no data) or ERROR_OTHER (bytes not decodable as a bitmap). The blocking loadData and
 * loadTexture call their async twins and wait up to five seconds, turning timeout, interruption
 * and execution failures into status-only results.
 */
package io.ralmetra.offlinemap.offline.loader

import android.graphics.BitmapFactory
import com.snapchat.djinni.Future
import com.snapchat.djinni.Promise
import io.ralmetra.mapscore.graphics.BitmapTextureHolder
import io.ralmetra.mapscore.shared.map.loader.DataLoaderResult
import io.ralmetra.mapscore.shared.map.loader.LoaderInterface
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.mapscore.shared.map.loader.TextureLoaderResult
import io.ralmetra.offlinemap.offline.OfflineManagerInterface
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A LoaderInterface implementation which refers to [OfflineManagerInterface]
 */
open class OfflineDataLoader(
    var offlineManager: OfflineManagerInterface? = null
) : LoaderInterface() {


    /**
     * All load coroutines share this one thread, so their bodies run one after another.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * SupervisorJob keeps a failing load from cancelling the other loads in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    /**
     * Keyed by URL; an entry is removed by cancel or when its job body finishes.
     */
    private val jobs = ConcurrentHashMap<String, Job>()

    companion object {
        // Upper bound of the blocking waits: five seconds.
        private const val TIMEOUT_DURATION = 5L
        private val TIMEOUT_UNIT = TimeUnit.SECONDS
    }

    override fun cancel(url: String) {
        jobs[url]?.cancel()
        jobs.remove(url)
    }

    override fun loadData(url: String, etag: String?): DataLoaderResult =
        try {
            // A wait past five seconds throws TimeoutException, which is mapped to ERROR_TIMEOUT
            // below.
            loadDataAsync(url, etag).get(TIMEOUT_DURATION, TIMEOUT_UNIT)!!
        } catch (e: Exception) {
            // Any other exception type is rethrown; the mapped cases return a result holding only
            // a status.
            when (e) {
                is TimeoutException -> LoaderStatus.ERROR_TIMEOUT
                is InterruptedException, is ExecutionException -> LoaderStatus.ERROR_OTHER
                else -> throw e
            }.let {
                DataLoaderResult(null, null, it, null)
            }
        }

    override fun loadDataAsync(url: String, etag: String?): Future<DataLoaderResult> {
        val promise = Promise<DataLoaderResult>()
        // launch returns at once, and the promise is set later on the dispatcher thread.
        jobs[url] = scope.launch {
            // A null manager and null data for the URL both fall through to the NOOP result.
            offlineManager?.getDataByUrl(url)?.let { data ->
                ByteBuffer.allocateDirect(data.size).put(data).let {
                    // A job cancelled before this point drops the data without setting the
                    // promise.
                    if (this.isActive) {
                        promise.setValue(DataLoaderResult(it, null, LoaderStatus.OK, null))
                    }
                }
            } ?: run {
                promise.setValue(DataLoaderResult(null, null, LoaderStatus.NOOP, null))
            }
            // Reached after the value is set or skipped, so the finished job leaves the map.
            jobs.remove(url)
        }
        return promise.future
    }

    override fun loadTexture(url: String, etag: String?): TextureLoaderResult =
        try {
            loadTextureAsnyc(url, etag).get(TIMEOUT_DURATION, TIMEOUT_UNIT)!!
        } catch (e: Exception) {
            when (e) {
                is TimeoutException -> LoaderStatus.ERROR_TIMEOUT
                is InterruptedException, is ExecutionException -> LoaderStatus.ERROR_OTHER
                else -> throw e
            }.let {
                TextureLoaderResult(null, null, it, null)
            }
        }

    override fun loadTextureAsnyc(url: String, etag: String?): Future<TextureLoaderResult> {
        val promise = Promise<TextureLoaderResult>()
        jobs[url] = scope.launch {
            offlineManager?.getDataByUrl(url)?.let { data ->
                (BitmapFactory.decodeByteArray(data, 0, data.size)).let {
                    if (this.isActive) {
                        it?.let {
                            promise.setValue(
                                TextureLoaderResult(
                                    BitmapTextureHolder(it),
                                    null,
                                    LoaderStatus.OK,
                                    null
                                )
                            )
                        } ?: run {
                            promise.setValue(
                                TextureLoaderResult(
                                    null,
                                    null,
                                    LoaderStatus.ERROR_OTHER,
                                    null
                                )
                            )
                        }
                    }

                }
            } ?: run {
                // Same NOOP rule as loadDataAsync: no manager or no stored bytes for the URL.
                promise.setValue(TextureLoaderResult(null, null, LoaderStatus.NOOP, null))
            }
            jobs.remove(url)
        }
        return promise.future
    }
}
