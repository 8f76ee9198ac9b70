// Stand-in for the map SDK's GPS layer: builds the look of the position marker.
package gps

import android.graphics.drawable.Drawable
import io.ralmetra.gps.shared.gps.GpsStyleInfo
import io.ralmetra.mapscore.graphics.BitmapTextureHolder
import io.ralmetra.mapscore.shared.graphics.common.Color

object GpsStyleFactory {
    @JvmStatic
    fun createStyle(pointDrawable: Drawable?, headingDrawable: Drawable?, accuracyColor: Color): GpsStyleInfo =
        GpsStyleInfo(pointDrawable?.let { BitmapTextureHolder(it) }, headingDrawable?.let { BitmapTextureHolder(it) }, accuracyColor)
}
