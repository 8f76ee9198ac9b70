/*
 * Rotates a bitmap by an angle into a new, filtered bitmap covering the whole source.
 */
package android

import android.graphics.Bitmap
import android.graphics.Matrix

private val matrix = Matrix()

fun Bitmap.rotateBitmap(angle: Float): Bitmap {
    val matrix = Matrix().apply { postRotate(angle) }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}
