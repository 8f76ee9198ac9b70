/*
 * Decodes images from URIs at a bounded size, re-encodes them into temporary cache files and
 * returns the URIs of those files; it also builds a chooser intent for gallery or camera.
 * decodeScaledBitmap is the decode path shared by compressToTempFile and rotateImage: it reads the
 * bounds, picks a power-of-two sample size through calculateInSampleSize, decodes, then scales to
 * exact dimensions. compressToTempFile lowers JPEG quality step by step to meet a byte limit,
 * while rotateImage keeps the full size and writes once at quality 100.
 */
package app.bottomsheet

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import ch.syritra.extensions.getMimeType
import android.rotateBitmap
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull

object ImageUtils {

    /**
     * Doubles the sample size while half of each side, divided by it, still reaches the requested
     * size, so the decoded image is never smaller than the target. Example: 4000x3000 requested at
     * 1000x750 has halves 2000 and 1500; the loop passes at 1 and 2 and stops at 4, giving 4.
     * Returns 1 when the source already fits.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    private fun decodeScaledBitmap(
        context: Context,
        uri: Uri,
        maxLength: Int
    ): Bitmap {
        val inputStream = BufferedInputStream(context.contentResolver.openInputStream(uri))
        // The mark lets reset rewind to the start after the bounds pass, since both decodes read
        // the same stream; the buffer keeps every byte read until then.
        inputStream.mark(Int.MAX_VALUE)

        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(inputStream, null, options)

        // Calculate dimensions maintaining aspect ratio
        val srcWidth = options.outWidth
        val srcHeight = options.outHeight
        // The longer side is capped at maxLength and the other side is scaled by the same factor,
        // e.g. 4000x3000 with 1024 gives 1024x768. A source already within maxLength keeps its
        // size, so images are never enlarged.
        val ratio = srcWidth.toFloat() / srcHeight.toFloat()

        val (dstWidth, dstHeight) = if (ratio > 1) {
            // Landscape
            val targetWidth = srcWidth.coerceAtMost(maxLength)
            val targetHeight = (srcHeight.toFloat() * (targetWidth / srcWidth.toFloat())).toInt()
            targetWidth to targetHeight
        } else {
            // Portrait or square
            val targetHeight = srcHeight.coerceAtMost(maxLength)
            val targetWidth = (srcWidth.toFloat() * (targetHeight / srcHeight.toFloat())).toInt()
            targetWidth to targetHeight
        }

        // Decode bitmap with inSampleSize set
        options.inSampleSize = calculateInSampleSize(options, dstWidth, dstHeight)
        options.inJustDecodeBounds = false
        inputStream.reset()
        // createScaledBitmap may return this same bitmap when the size already matches, which is
        // why the intermediate is recycled only when a new bitmap comes back.
        val scaledBitmap = BitmapFactory.decodeStream(inputStream, null, options)!!

        // Scale to exact dimensions
        val finalBitmap = Bitmap.createScaledBitmap(scaledBitmap, dstWidth, dstHeight, false)
            .also { if (it != scaledBitmap) scaledBitmap.recycle() }

        inputStream.close()
        return finalBitmap
    }

    /**
     * Uses the photo picker where it is available, else ACTION_PICK on external images. A camera
     * capture that writes into externalFile through a FileProvider URI is offered as an extra
     * choice only on devices with a camera.
     */
    fun createImageChooserIntent(context: Context, externalFile: File): Intent {
        val galleryIntent = if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)) {
            ActivityResultContracts.PickVisualMedia().createIntent(
                context,
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        } else {
            Intent(Intent.ACTION_PICK).apply {
                setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            }
        }

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context, "ch.syritra.fileprovider", externalFile)
            )
        }

        return Intent.createChooser(galleryIntent, "").apply {
            if (context.packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_ANY
                )
            ) {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
            }
        }
    }

    /**
     * Treats the URI path as a file path: returns null when the URI has no path, 0.0 when no file
     * exists there, and otherwise the length in bytes.
     */
    fun getFileSize(uri: Uri): Double? {
        val path = uri.path
        return path?.let {
            val file = File(it)
            if (!file.exists()) {
                0.0
            } else {
                file.length().toDouble()
            }
        }
    }

    fun getCacheFile(context: Context, fileName: String): File {
        return File(context.externalCacheDir, fileName)
    }


    fun compressToTempFile(
        context: Context,
        uri: Uri,
        maxFileSize: Int,
        maxScaledLongSide: Int
    ): Uri {
        val scaledBitmap = decodeScaledBitmap(context, uri, maxScaledLongSide)

        val path = uri.getMimeType(context)
        val mimeType = path
            ?.let {
                it.toMediaTypeOrNull()
            }
        // The extension follows the source MIME subtype, such as .png, with .jpg when the type is
        // unknown, yet the bytes are always JPEG-encoded.
        val extension = (mimeType?.subtype)?.let {
            ".$it"
        } ?: ".jpg"
        val imageFormat = Bitmap.CompressFormat.JPEG


        val tempFile = File.createTempFile("temp", extension, context.cacheDir)

        val byteOutputStream = ByteArrayOutputStream()

        // Start with full quality and decrease until the image size is at most maxFileSize
        var compressImage: Int
        var compressionQuality = 100

        do {
            byteOutputStream.reset()

            scaledBitmap.compress(
                imageFormat,
                compressionQuality,
                byteOutputStream
            )

            // Lowered after each pass, so the qualities tried are 100, 90, down to 10. After 10
            // the value reaches 0 and the loop ends, and the last output is written even if it is
            // still above maxFileSize.
            compressionQuality -= 10

            compressImage = byteOutputStream.size()
        } while (compressImage > maxFileSize && compressionQuality > 0)

        FileOutputStream(tempFile)
            .use {
                byteOutputStream.writeTo(it)
            }

        return Uri.fromFile(tempFile)
    }

    fun rotateImage(context: Context, source: File, rotationAngle: Int): Uri {
        val uri = Uri.fromFile(source)
        // An angle of 0 returns the source file's own URI without writing a copy.
        if (rotationAngle == 0) {
            return uri
        }

        val originalBitmap = decodeScaledBitmap(
            context,
            uri,
            maxLength = Int.MAX_VALUE
        )

        val rotatedBitmap = originalBitmap.rotateBitmap(rotationAngle.toFloat())

        val path = uri.getMimeType(context)
        val mimeType = path
            ?.let {
                it.toMediaTypeOrNull()
            }
        val extension = (mimeType?.subtype)?.let {
            ".$it"
        } ?: ".jpg"
        // Only a png subtype keeps PNG encoding; any other or unknown type is written as JPEG at
        // quality 100.
        val imageFormat = if (mimeType?.subtype == "png") {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }
        val tempFile = File.createTempFile("temp", extension, context.cacheDir)

        val byteOutputStream = ByteArrayOutputStream()

        rotatedBitmap.compress(
            imageFormat,
            100,
            byteOutputStream
        )

        FileOutputStream(tempFile)
            .use { byteOutputStream.writeTo(it) }

        return Uri.fromFile(tempFile)
    }
}
