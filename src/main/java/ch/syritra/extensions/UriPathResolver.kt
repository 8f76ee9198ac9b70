package ch.syritra.extensions

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Get mime type from uri, using the content resolver for content uris and the file extension for file uris.
 */
fun Uri.getMimeType(context: Context): String? = when (scheme) {
    ContentResolver.SCHEME_CONTENT -> context.contentResolver.getType(this)
    // The extension is lowercased so "JPG" and "jpg" resolve through the same lookup key.
    ContentResolver.SCHEME_FILE -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(toString()).lowercase())
    else -> null
}

/**
 * Any failure, including a missing column (index -1 makes getString throw), yields null instead of
 * throwing. The cursor is always closed by use.
 */
private fun Uri.queryColumn(contentResolver: ContentResolver, name: String): String? = runCatching {
    contentResolver.query(this, null, null, null, null)?.use { cursor ->
        cursor.getColumnIndex(name).let { if (cursor.moveToFirst()) cursor.getString(it) else null }
    }
}.getOrNull()

/**
 * Get file name from uri, using content resolvers.
 */
fun Uri.getFileName(context: Context): String? = when (scheme) {
    ContentResolver.SCHEME_CONTENT -> queryColumn(context.contentResolver, OpenableColumns.DISPLAY_NAME)
    // An empty path yields null rather than an empty name.
    ContentResolver.SCHEME_FILE -> path?.let { if (it.isNotEmpty()) File(it).name else null }
    else -> null
}
