// Stand-in for the map SDK's map view (mapscore): an Android view that holds a map with its camera
// and layers and draws a plain background; it renders no tiles. The short member names are the
// ones the app's subclass calls.
package io.ralmetra.mapscore.map.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.MapConfig
import io.ralmetra.mapscore.shared.map.MapInterface

open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mapInterface: MapInterface? = null
        private set

    init {
        setBackgroundColor(BACKGROUND_COLOR)
    }

    /** Sets the map up (setupMap). */
    fun B(mapConfig: MapConfig) {
        mapInterface = MapInterface(mapConfig) { Pair(width.takeIf { it > 0 } ?: DEFAULT_SIZE, height.takeIf { it > 0 } ?: DEFAULT_SIZE) }
    }

    /** The map, which must be set up (requireMapInterface). */
    fun y(): MapInterface = checkNotNull(mapInterface) { "the map is not set up" }

    /** Puts the layer on the map at the index (insertLayerAt); a missing layer is skipped. */
    fun u(layer: LayerInterface?, index: Int) {
        layer?.let { y().insertLayerAt(it, index) }
    }

    /** Takes the layer off the map (removeLayer); a missing layer is skipped. */
    fun w(layer: LayerInterface?) {
        layer?.let { y().removeLayer(it) }
    }

    /** A new size changes the area that the camera shows. */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mapInterface?.getCamera()?.changed()
    }

    /** The map pauses while the lifecycle is below resumed. */
    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                mapInterface?.resume()
            }

            override fun onPause(owner: LifecycleOwner) {
                mapInterface?.pause()
            }
        })
    }

    private companion object {
        const val BACKGROUND_COLOR = 0xFFE9E5DC.toInt()
        const val DEFAULT_SIZE = 1080
    }
}
