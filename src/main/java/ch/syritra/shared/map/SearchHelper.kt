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
		external fun zoomForGeoAdminZoom(zoom: Float): Float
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
