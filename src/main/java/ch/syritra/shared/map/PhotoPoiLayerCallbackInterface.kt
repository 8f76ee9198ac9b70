/*
 * Declares the operations for photo points of interest: one receives the clicked PhotoPoi list,
 * and two return a texture for a MobilityType. A private proxy implements them by forwarding to
 * native code through JNI external functions. Each call asserts that the proxy is not marked
 * destroyed, then passes the handle and the argument on. The texture results come straight from
 * native.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.PhotoPoi

import com.snapchat.djinni.NativeObjectManager

import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

abstract class PhotoPoiLayerCallbackInterface {
    /**
     * The proxy forwards the list as it is and does no check for an empty list or duplicate
     * entries.
     */
    abstract fun onClickPhotoPois(pois: ArrayList<PhotoPoi>)
    abstract fun photoPoiIcon(type: MobilityType): TextureHolderInterface
    /**
     * Has the same shape as photoPoiIcon and differs only in which native function answers.
     */
    abstract fun photoPoiSmallIcon(type: MobilityType): TextureHolderInterface

    /**
     * The private constructor means instances are created outside Kotlin code with a handle
     * already set.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : PhotoPoiLayerCallbackInterface() {
        private val destroyed: AtomicBoolean = AtomicBoolean(false)
        private external fun native_onClickPhotoPois(
            _nativeRef: Long,
            pois: ArrayList<PhotoPoi>
        )

        override fun onClickPhotoPois(pois: ArrayList<PhotoPoi>) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_onClickPhotoPois(nativeRef, pois)
        }

        private external fun native_photoPoiIcon(
            _nativeRef: Long,
            type: MobilityType
        ): TextureHolderInterface

        override fun photoPoiIcon(type: MobilityType): TextureHolderInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_photoPoiIcon(nativeRef, type)
        }

        private external fun native_photoPoiSmallIcon(
            _nativeRef: Long,
            type: MobilityType
        ): TextureHolderInterface

        override fun photoPoiSmallIcon(type: MobilityType): TextureHolderInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_photoPoiSmallIcon(nativeRef, type)
        }

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }

        init {
            // check throws IllegalStateException for a zero handle, which stops construction
            // before registration.
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }
    }
}
