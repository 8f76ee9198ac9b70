/*
 * Builds tiled map layer configs from a URL template and optional vector settings, either for all
 * zoom levels at once or for one zoom level chosen by an integer identifier. Both builders are
 * static natives, the class declares no abstract members, and its CppProxy only holds and
 * registers a native handle.
 */
package io.ralmetra.smartdrawing.smartdrawing

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.layers.tiled.Tiled2dMapLayerConfig
import io.ralmetra.mapscore.shared.map.layers.tiled.Tiled2dMapVectorSettings
import java.util.concurrent.atomic.AtomicBoolean

abstract class SmartDrawingLayerConfigFactory {

    companion object {
        @JvmStatic
        external fun swissLayerConfigForAllZoomLevels(
            urlTemplate: String,
            vectorSettings: Tiled2dMapVectorSettings?
        ): Tiled2dMapLayerConfig

        @JvmStatic
        external fun swissLayerConfigForZoomLevel(
            urlTemplate: String,
            vectorSettings: Tiled2dMapVectorSettings?,
            zoomLevelIdentifier: Int
        ): Tiled2dMapLayerConfig
    }

    private class CppProxy private constructor(private val nativeRef: Long) : SmartDrawingLayerConfigFactory() {
        private val destroyed = AtomicBoolean(false)

        init {
            // A zero handle is refused before registration.
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
