/*
 * Kotlin side of a native elevation-profile helper that is built by the external create call from
 * a list of ProfileCoordinate. The CppProxy subclass wraps a nonzero native handle and registers
 * itself with NativeObjectManager, which can release the handle through nativeDestroy.
 * getCoordFromProgress passes the handle and the progress value to native code, which returns the
 * Coord.
 */
package ch.syritra.shared.helpers

import ch.syritra.shared.database.ProfileCoordinate
import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import java.util.concurrent.atomic.AtomicBoolean

abstract class ElevationProfileHelperInterface {

    abstract fun getCoordFromProgress(progress: Double): Coord

    companion object {
        @JvmStatic
        external fun create(profile: ArrayList<ProfileCoordinate>): ElevationProfileHelperInterface
    }

    class CppProxy private constructor(
        private val nativeRef: Long
    ) : ElevationProfileHelperInterface() {

        init {
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }

        private val destroyed = AtomicBoolean(false)

        override fun getCoordFromProgress(progress: Double): Coord {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_getCoordFromProgress(nativeRef, progress)
        }

        private external fun native_getCoordFromProgress(_nativeRef: Long, progress: Double): Coord

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
