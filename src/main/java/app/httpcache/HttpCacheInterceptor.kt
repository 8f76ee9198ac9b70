/*
 * Caches GET and HEAD responses on disk through an OkHttp interceptor, with one instance per
 * canonical cache directory. Each request takes a per-key lock and opens a CacheHandle on the
 * entry's metadata and body files. It then serves from disk, revalidates with If-None-Match or
 * If-Modified-Since, or fetches fresh. A stale copy is used when the network throws an IOException
 * or returns a 5xx, and a 304 refreshes metadata before the cached copy is served. Storable 2xx
 * responses go through store, others invalidate the entry, and each network exchange ends with a
 * trim.
 */
package app.httpcache

import android.content.Context
import android.os.Environment
import app.http.headers.formatHttpDate
import app.http.headers.hasConditionalHeaders
import app.http.headers.isGetOrHead
import app.http.headers.withHeader
import app.time.timeOffsetMillis
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date
import kotlin.concurrent.withLock
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.EMPTY_RESPONSE

class HttpCacheInterceptor private constructor(
    cacheDirectory: File,
    cacheMaxSize: Long
) : Interceptor {

    private val diskCache: DiskLruCache =
        DiskLruCache(cacheDirectory, cacheMaxSize)

    companion object {

        // Keyed by canonical path, so different File spellings of one directory share a single
        // interceptor and DiskLruCache.
        private val instances = mutableMapOf<String, HttpCacheInterceptor>()

        fun forContext(context: Context) : HttpCacheInterceptor {
            return forDirectory(resolveCacheDirectory(context))
        }
        // When the directory is already registered, the existing instance is returned and this
        // cacheMaxSize is ignored.
        fun forDirectory(cacheDirectory: File, cacheMaxSize: Long = -1) : HttpCacheInterceptor {
            return instances.getOrPut(cacheDirectory.canonicalPath) {
                HttpCacheInterceptor(cacheDirectory, cacheMaxSize)
            }
        }

        // Uses externalCacheDir only if it exists, is writable and external storage is mounted,
        // otherwise cacheDir; entries go in a net subdirectory of either.
        private fun resolveCacheDirectory(context: Context): File {
            val externalStorage = context.externalCacheDir
            val base = if (externalStorage != null && externalStorage.canWrite() &&
                Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) externalStorage else context.cacheDir

            return File(base, "net")
        }
    }
    private fun isServerError(responseCode: Int): Boolean {
        return responseCode in 500..599
    }

    /**
     * Builds a 504 with an empty body, with the receive time shifted by timeOffsetMillis().
     */
    private fun unsatisfiableRequest(chain: Interceptor.Chain): Response {
        return Response.Builder()
            .request(chain.request())
            .protocol(Protocol.HTTP_1_1)
            .code(HttpURLConnection.HTTP_GATEWAY_TIMEOUT)
            .message("Unsatisfiable Request (only-if-cached)")
            .body(EMPTY_RESPONSE)
            .sentRequestAtMillis(-1L)
            .receivedResponseAtMillis(System.currentTimeMillis() + timeOffsetMillis())
            .build()
    }

    private fun isStorable (request: Request, response: Response
    ) : Boolean {
        val successfulResponse = HttpURLConnection.HTTP_OK <= response.code && response.code < HttpURLConnection.HTTP_MULT_CHOICE

        // Only 200 to 299 qualify, and no-store on either side or no-cache on the response also
        // blocks storage. For example, a 200 marked no-cache is returned to the caller but the
        // entry is invalidated.
        return (
                successfulResponse &&
                        !request.cacheControl.noStore &&
                        !response.cacheControl.noStore
                        && !response.cacheControl.noCache
                )
    }

    private fun addConditionalHeaders(request: Request, cacheHandle: CacheHandle
    ): Request {
        if (!cacheHandle.hasMetadata()) {
            return request
        }

        var result = request
        val etag = cacheHandle.etag
        val lastModified = cacheHandle.lastModified

        // An ETag wins; If-Modified-Since is sent only without one and only for a positive
        // lastModified.
        if (etag != null) {
            result = result.withHeader("If-None-Match", etag)
        } else if (lastModified > 0L) {
            result = result.withHeader("If-Modified-Since", formatHttpDate(Date(lastModified)))
        }

        return result
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Other methods bypass the cache and take no lock.
        if (!request.isGetOrHead()) {
            return chain.proceed(request)
        }

        val cacheIdentifier: String = diskCache.cacheKey(request)

        // One lock per cache entry; the handle is closed before the lock is released
        return diskCache.keyLocks.lockFor(cacheIdentifier).withLock {
            CacheHandle(
                cacheIdentifier,
                diskCache.metadataFile(cacheIdentifier),
                diskCache.bodyFile(cacheIdentifier),
                diskCache.clock.now()
            ).use { cacheHandle ->
                if (request.cacheControl.onlyIfCached) {
                    if (cacheHandle.hasEntry()) {
                        // These returns leave the inline use and withLock blocks, so the handle is
                        // closed and the lock released first.
                        return diskCache.serveFromCache(cacheHandle, request)
                    }

                    return unsatisfiableRequest(chain)
                }

                cacheHandle.touch()

                var newRequest = request

                var serveStale = false

                // A request no-cache skips both serving and validators, so the network is always
                // asked, even for a fresh entry.
                if (!request.cacheControl.noCache) {
                    if (cacheHandle.isStale()) {
                        serveStale = true

                        newRequest = addConditionalHeaders(request, cacheHandle)

                    }
                    else if (cacheHandle.hasEntry()) {
                        return diskCache.serveFromCache(cacheHandle, request)
                    }
                    else {
                        // Without an entry, validators are added only if metadata alone survives.
                        newRequest = addConditionalHeaders(request, cacheHandle)
                    }
                }

                val networkResponse = try {
                    chain.proceed(newRequest)
                } catch (ex: IOException) {
                    // Falls back to disk only when a stale copy was being revalidated; otherwise
                    // the IOException propagates.
                    if (serveStale && cacheHandle.hasEntry()) {
                        return diskCache.serveFromCache(cacheHandle, request)
                    }

                    throw ex
                }

                // During revalidation a 5xx is dropped for the stale copy. A 304 counts only if
                // this request carried validators; any other 304 falls through to isStorable,
                // which rejects it and invalidates the entry.
                if (serveStale && isServerError(networkResponse.code)) {
                    networkResponse.close()
                    return diskCache.serveStale(cacheHandle, request)
                } else if (networkResponse.code == HttpURLConnection.HTTP_NOT_MODIFIED && newRequest.hasConditionalHeaders()) {
                    diskCache.updateMetadata(cacheHandle, networkResponse)
                    networkResponse.close()

                    return diskCache.serveFromCache(cacheHandle, request)
                }

                val response = if (isStorable(request, networkResponse)) {
                    diskCache.store(cacheHandle, networkResponse)
                } else {
                    cacheHandle.invalidate()

                    networkResponse
                }

                // Runs after every network exchange while the entry lock is still held.
                diskCache.trimToSize()

                return response
            }
        }
    }

}
