// Stand-in for the map SDK (mapscore): a texture that holds a bitmap.
package io.ralmetra.mapscore.graphics

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface

class BitmapTextureHolder(val bitmap: Bitmap) : TextureHolderInterface() {

    constructor(drawable: Drawable) : this(render(drawable))

    private companion object {
        fun render(drawable: Drawable): Bitmap {
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }
}
