package io.ralmetra.offlinemap.offline

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.LayerInterface
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Kotlin face of a native map layer; every call is forwarded through JNI to the native object.
 */
abstract class OfflineMapsLayerInterface {
    /**
     * Specifies whether the offline map layer is in selection mode.
     *
     * @param enableMode If true, puts the layer into selection mode; otherwise, exits selection mode.
     */
    abstract fun enableSelectionMode(enableMode: Boolean)

    /**
     * Sets the offline data entries shown on the map.
     */
    abstract fun setOfflineRegions(
        data: ArrayList<OfflineData>, downloadInfos: ArrayList<DownloadInfo>?
    )

    /**
     * Resets the current map selection.
     */
    abstract fun resetSelection()

    /**
     * Selects the offline map data entries with the given identifiers.
     *
     * @param identifiers The identifiers to select.
     * @param replaceSelection If true, replaces the previous selection; otherwise, adds to it.
     */
    abstract fun select(
        identifiers: HashSet<String>, replaceSelection: Boolean
    )

    /**
     * Zooms to the download infos.
     */
    abstract fun zoomToDownloadInfos()

    /**
     * Returns this layer as a layer interface.
     *
     * @return The layer interface.
     */
    abstract fun asLayerInterface(): LayerInterface


    /**
     * Same proxy pattern as in the offline manager: the native side builds it, and its lifetime is
     * bound through NativeObjectManager.
     */
    private class CppProxy : OfflineMapsLayerInterface {
        private val nativeRef: Long
        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        private constructor(nativeRef: Long) {
            // A zero ref would hand a null native pointer to every later call, so construction
            // fails at once instead.
            if (nativeRef == 0L) {
                error("nativeRef is zero")
            }
            this.nativeRef = nativeRef
            NativeObjectManager.register(this, nativeRef)
        }

        override fun enableSelectionMode(enableMode: Boolean) {
            // Checked only when JVM assertions are on; otherwise a destroyed proxy still forwards
            // to native code.
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_enableSelectionMode(nativeRef, enableMode)
        }
        override fun setOfflineRegions(data: ArrayList<OfflineData>, downloadInfos: ArrayList<DownloadInfo>?) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setOfflineRegions(nativeRef, data, downloadInfos)
        }
        override fun resetSelection() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_resetSelection(nativeRef)
        }
        override fun select(identifiers: HashSet<String>, replaceSelection: Boolean) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_select(nativeRef, identifiers, replaceSelection)
        }
        override fun zoomToDownloadInfos() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_zoomToDownloadInfos(nativeRef)
        }
        /**
         * Returns a view that can be added to a map; it reaches the same native layer rather than
         * a copy of its state.
         */
        override fun asLayerInterface(): LayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_asLayerInterface(nativeRef)
        }

        private external fun native_enableSelectionMode(
            _nativeRef: Long, enableMode: Boolean
        )

        private external fun native_setOfflineRegions(
            _nativeRef: Long, data: ArrayList<OfflineData>,
            downloadInfos: ArrayList<DownloadInfo>?
        )

        private external fun native_resetSelection(_nativeRef: Long)
        private external fun native_select(
            _nativeRef: Long, identifiers: HashSet<String>,
            replaceSelection: Boolean
        )

        private external fun native_zoomToDownloadInfos(_nativeRef: Long)
        private external fun native_asLayerInterface(_nativeRef: Long): LayerInterface

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
