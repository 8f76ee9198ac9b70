// Stand-in for the smart-drawing engine's HTTP client, which the drawing layer asks for heights its
// elevation tiles lack; with no elevation service here it knows none.
package smartdrawing

import android.content.Context
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.smartdrawing.smartdrawing.FallbackElevationProvider

class SmartDrawingHttpClient private constructor(val context: Context) : FallbackElevationProvider() {

    override fun getElevationAt(coordinate: Coord): Double? = null

    companion object {
        @JvmStatic
        fun create(context: Context): SmartDrawingHttpClient = SmartDrawingHttpClient(context.applicationContext ?: context)
    }
}
