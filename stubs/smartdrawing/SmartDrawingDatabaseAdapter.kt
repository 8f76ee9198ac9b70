// Stand-in for the smart-drawing engine's data adapter: it reads stored elevation tiles (images)
// into their pixel bytes.
package smartdrawing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.ralmetra.smartdrawing.smartdrawing.ElevationDataDecoder
import io.ralmetra.smartdrawing.smartdrawing.ElevationProfile
import java.nio.ByteBuffer

class SmartDrawingDatabaseAdapter : ElevationDataDecoder() {

    override fun decode(data: ByteBuffer): ElevationProfile? {
        val bytes = ByteArray(data.remaining()).also { data.duplicate().get(it) }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        val argb = bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val pixels = ByteBuffer.allocate(argb.byteCount).also { argb.copyPixelsToBuffer(it) }.array()
        return ElevationProfile(pixels, argb.width, argb.height, 4)
    }
}
