/*
 * Exposes a native factory that builds a loader from an mbtiles path, an optional URL pattern and
 * decoding callbacks, while the private proxy wraps a nonzero native handle.
 */
package io.ralmetra.offlinemap.offline

import com.snapchat.djinni.NativeObjectManager

import io.ralmetra.mapscore.shared.map.loader.LoaderInterface

import java.util.concurrent.atomic.AtomicBoolean

abstract class MbtilesLoaderInterface {

    companion object {
        @JvmStatic
        external fun create(mbtilesPath: String, urlPattern : String?, callbackHandler: MbTilesLoaderCallbacks): LoaderInterface
    }

    private class CppProxy : MbtilesLoaderInterface {
        private val nativeRef: Long
        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        private constructor(nativeRef: Long) {
            // A zero handle is refused with IllegalStateException before any registration.
            if (nativeRef == 0L) error("nativeRef is zero")
            this.nativeRef = nativeRef
            // Registration lets NativeObjectManager track this proxy for native cleanup.
            NativeObjectManager.register(this, nativeRef)
        }

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
