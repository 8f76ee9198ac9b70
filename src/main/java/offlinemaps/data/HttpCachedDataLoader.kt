/*
 * Fetches map data and tile textures over HTTP for the map library's offline loader, completing
 * each djinni Promise from OkHttp's asynchronous callbacks. The base loader supplies the client
 * and cache settings, and createClient adds Brotli decoding on top. Both load paths map outcomes
 * to statuses in the same way: timeouts, other IO errors, HTTP 400, HTTP 404 and other codes each
 * become a distinct LoaderStatus. A successful response that OkHttp served without a network
 * response triggers the optional error callback before the result is set.
 */
package offlinemaps.data

import android.content.Context
import android.graphics.BitmapFactory
import com.snapchat.djinni.Future
import com.snapchat.djinni.Promise
import dataloader.OfflineDataLoader
import io.ralmetra.mapscore.graphics.BitmapTextureHolder
import io.ralmetra.mapscore.shared.map.loader.DataLoaderResult
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.mapscore.shared.map.loader.TextureLoaderResult
import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import map.DataLoaderErrorCallback
import network.AppHeaders
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.brotli.BrotliInterceptor

/**
 * The size argument is 100 × 1024 × 1024 = 104,857,600 bytes, passed to the base loader together
 * with the app cache directory.
 */
class HttpCachedDataLoader(context: Context, var dataLoaderErrorCallback: DataLoaderErrorCallback? = null) : OfflineDataLoader(
  context,
  context.cacheDir,
  100L * 1024 * 1024,
  "http://android.tiles.example/",
  AppHeaders.userAgent) {

  /**
   * Rebuilds the base client so every request it sends accepts and transparently decodes
   * Brotli-compressed responses.
   */
  override fun createClient(interceptors: List<Interceptor>): OkHttpClient {
    // Adds the Brotli interceptor on top of the base client
    return super.createClient(interceptors).newBuilder().addInterceptor(BrotliInterceptor).build()
  }

  override fun loadDataAsync(url: String, etag: String?): Future<DataLoaderResult> {
    val request = Request.Builder().url(url).build()

    // The future is returned at once, and DataLoadCallback settles it later on an OkHttp thread.
    val promise = Promise<DataLoaderResult>()
    getClient().newCall(request).enqueue(DataLoadCallback(promise, this))
    return promise.future
  }

  override fun loadTextureAsnyc(url: String, etag: String?): Future<TextureLoaderResult> {
    val request = Request.Builder().url(url).tag(url).build()

    val promise = Promise<TextureLoaderResult>()
    getClient().newCall(request).enqueue(object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        // A cancelled call returns without setting the promise.
        if (call.isCanceled()) {
          return
        }

        if (e is SocketTimeoutException) {
          promise.setValue(TextureLoaderResult(null, null, LoaderStatus.ERROR_TIMEOUT, null))
        } else {
          promise.setValue(TextureLoaderResult(null, null, LoaderStatus.ERROR_NETWORK, null))
        }
      }

      override fun onResponse(call: Call, response: Response) {
        val byteArray = response.body?.bytes()
        val result = if (response.isSuccessful && byteArray != null) {
          val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
          // OkHttp leaves networkResponse null when the cache alone answered, so cache-only
          // answers are reported to the callback.
          if (response.networkResponse == null) {
            dataLoaderErrorCallback?.onError()
          }
          // Bytes that BitmapFactory cannot decode yield a null bitmap and ERROR_OTHER.
          if (bitmap == null) {
            TextureLoaderResult(null, null, LoaderStatus.ERROR_OTHER, null)
          } else {
            TextureLoaderResult(BitmapTextureHolder(bitmap), response.header("etag", null), LoaderStatus.OK, null)
          }
        } else {
          // Failed responses keep their code as text; for example, 503 becomes ERROR_OTHER with
          // the message "503".
          when (response.code) {
            400 -> {
              TextureLoaderResult(null, null, LoaderStatus.ERROR_400, response.code.toString())
            }
            404 -> {
              TextureLoaderResult(null, null, LoaderStatus.ERROR_404, response.code.toString())
            }

            else -> {
              TextureLoaderResult(null, null, LoaderStatus.ERROR_OTHER, response.code.toString())
            }
          }
        }

        promise.setValue(result)
      }
    })

    return promise.future
  }

  private class DataLoadCallback(
    private val promise: Promise<DataLoaderResult>,
    private val loader: HttpCachedDataLoader
  ) : Callback {

    override fun onFailure(call: Call, e: IOException) {
      if (call.isCanceled()) {
        return
      }

      if (e is SocketTimeoutException) {
        promise.setValue(DataLoaderResult(null, null, LoaderStatus.ERROR_TIMEOUT, null))
      } else {
        promise.setValue(DataLoaderResult(null, null, LoaderStatus.ERROR_NETWORK, null))
      }
    }

    override fun onResponse(call: Call, response: Response) {
      val byteArray = response.body?.bytes()

      // A successful response with no body falls through to the code mapping, so a 200 yields
      // ERROR_OTHER with "200".
      val result = if (response.isSuccessful && byteArray != null) {
        if (response.networkResponse == null) {
          loader.dataLoaderErrorCallback?.onError()
        }
        // The bytes are copied into a newly allocated direct buffer sized to the body.
        DataLoaderResult(ByteBuffer.allocateDirect(byteArray.size).put(byteArray), response.header("etag", null), LoaderStatus.OK, null)
      } else {
        when (response.code) {
          400 -> {
            DataLoaderResult(null, null, LoaderStatus.ERROR_400, response.code.toString())
          }
          404 -> {
            DataLoaderResult(null, null, LoaderStatus.ERROR_404, response.code.toString())
          }

          else -> {
            DataLoaderResult(null, null, LoaderStatus.ERROR_OTHER, response.code.toString())
          }
        }
      }

      promise.setValue(result)
    }
  }

  companion object
}
