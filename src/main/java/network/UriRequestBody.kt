/*
 * Streams the content behind a content URI as an OkHttp request body, with the media type taken
 * from the URI's MIME type.
 */
package network

import android.content.Context
import android.net.Uri
import ch.syritra.extensions.getMimeType
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class UriRequestBody(
    private val context: Context,
    private val uri: Uri
) : RequestBody() {

    override fun contentType(): MediaType? {
        val mimeType = uri.getMimeType(context)
        // An unknown or unparsable MIME type gives a null content type.
        return if (mimeType != null) mimeType.toMediaTypeOrNull() else null
    }

    /**
     * Returning -1 makes OkHttp send the body without a Content-Length, typically as chunked
     * transfer.
     */
    override fun contentLength(): Long {
        return -1 // We don't know the length
    }

    override fun writeTo(sink: BufferedSink) {
        // Each write reopens the stream and closes it afterwards. If the resolver returns null,
        // nothing is written and the body is empty.
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            sink.writeAll(inputStream.source())
        }
    }
}
