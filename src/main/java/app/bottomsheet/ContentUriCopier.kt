/*
 * Copies the bytes behind a content URI into a given file and returns that same file.
 */
package app.bottomsheet

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

object ContentUriCopier {

    private fun copyStream(context: Context, uri: Uri, file: File) {
        // If the resolver yields no stream, the file is still opened for writing but nothing is
        // copied into it.
        context.contentResolver.openInputStream(uri).apply {
            use {
                FileOutputStream(file).use { fileOut -> this?.copyTo(fileOut) }
            }
        }
    }

    fun copyToFile(context: Context, uri: Uri, externalFilePath: File): File {
        copyStream(context, uri, externalFilePath)
        return externalFilePath
    }
}
