package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

/** Zoom helpers for map search */
@Suppress("KotlinJniMissingFunction")
abstract class SearchHelper internal constructor() {
	companion object {
		/**
		 * Converts a GeoAdmin zoom level to the native map zoom.
		 *
		 * @param zoom GeoAdmin zoom level
		 * @return corresponding native map zoom
		 */
		@JvmStatic
		fun zoomForGeoAdminZoom(zoom: Float): Float {
			// Metres per pixel of the GeoAdmin (LV95) zoom levels 0..13; the map zoom is the scale
			// denominator of that resolution at the OGC standard pixel of 0.28 mm. Between levels the
			// resolution is interpolated geometrically.
			val level = zoom.coerceIn(0f, (GEO_ADMIN_RESOLUTIONS.size - 1).toFloat())
			val lower = level.toInt().coerceAtMost(GEO_ADMIN_RESOLUTIONS.size - 2)
			val fraction = level - lower
			val resolution = GEO_ADMIN_RESOLUTIONS[lower] *
				Math.pow(GEO_ADMIN_RESOLUTIONS[lower + 1] / GEO_ADMIN_RESOLUTIONS[lower], fraction.toDouble())
			return (resolution / 0.00028).toFloat()
		}

		private val GEO_ADMIN_RESOLUTIONS =
			doubleArrayOf(650.0, 500.0, 250.0, 100.0, 50.0, 20.0, 10.0, 5.0, 2.5, 2.0, 1.0, 0.5, 0.25, 0.1)
	}


	/**
	 * The private constructor means instances come only from inside this class or through JNI.
	 */
	private class CppProxy private constructor(private val nativeRef: Long) : SearchHelper() {
		private val destroyed = AtomicBoolean(false)

		init {
			// A zero handle would register a proxy with no native object behind it.
			check(nativeRef != 0L) { "nativeRef is zero" }
			// NativeObjectManager ties the release of nativeRef to this proxy.
			NativeObjectManager.register(this, nativeRef)
		}

		companion object {
			@JvmStatic
			external fun nativeDestroy(nativeRef: Long)
		}
	}
}
