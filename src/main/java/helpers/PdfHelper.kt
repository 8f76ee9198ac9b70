/*
 * downloadPdf's Single does a blocking OkHttp download when subscribed and yields a File in the
 * cache folder. openPdf exposes such a file through a FileProvider content URI to a viewer
 * activity.
 */
package helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.FileProvider
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads a PDF into the app's cache and opens it in the viewer app that the device has.
 */
object PdfHelper {
    private const val TAG = "PdfHelper"
    /**
     * getUriForFile throws IllegalArgumentException unless this matches a FileProvider authority
     * declared for the app.
     */
    private const val AUTHORITY = "ch.syritra.fileprovider"
    /**
     * One client, built on first use, serves every download.
     */
    private val client by lazy { OkHttpClient() }

    /** Emits the downloaded file ([fileName] in the cache folder), or the download's error. */
    fun downloadPdf(context: Context, url: String?, fileName: String): Single<File> = Single.fromCallable {
        // A null url fails the Single with IllegalArgumentException before any network work.
        requireNotNull(url) { "no URL for $fileName" }
        // A second download with the same fileName overwrites the first.
        val target = File(context.cacheDir, fileName)
        // execute blocks, so the download runs on the scheduler the caller subscribes on; use
        // closes the response.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            val body = response.body ?: throw IOException("empty body for $url")
            target.outputStream().use { body.byteStream().copyTo(it) }
        }
        target
    }

    fun openPdf(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, AUTHORITY, file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/pdf")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "no app opens PDF files", e)
        }
    }
}
