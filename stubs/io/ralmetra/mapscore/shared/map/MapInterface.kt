// Stand-in for the map SDK (mapscore): a map with its camera, coordinate converter, touch handler
// and the layers put on it, by index (a higher index draws above a lower one).
package io.ralmetra.mapscore.shared.map

import io.ralmetra.mapscore.shared.map.controls.TouchHandlerInterface
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface
import java.util.TreeMap

class MapInterface(val mapConfig: MapConfig, val viewSize: () -> Pair<Int, Int>) {
    private val converter = CoordinateConversionHelperInterface.independentInstance()
    private val camera = MapCamera2dInterface(mapConfig.mapCoordinateSystem.identifier, converter, viewSize)
    private val touchHandler = TouchHandlerInterface()
    private val layersByIndex = TreeMap<Int, MutableList<LayerInterface>>()
    @Volatile
    var isPaused = false
        private set

    fun getCamera(): MapCamera2dInterface = camera

    fun getCoordinateConverterHelper(): CoordinateConversionHelperInterface = converter

    fun getTouchHandler(): TouchHandlerInterface = touchHandler

    /** The layers on the map, lowest index first. */
    val layers: List<LayerInterface>
        get() = synchronized(layersByIndex) { layersByIndex.values.flatten() }

    fun indexOf(layer: LayerInterface): Int? =
        synchronized(layersByIndex) { layersByIndex.entries.firstOrNull { layer in it.value }?.key }

    /** A layer that is on the map already moves to the new index. */
    fun insertLayerAt(layer: LayerInterface, index: Int) {
        synchronized(layersByIndex) {
            layersByIndex.values.forEach { it.remove(layer) }
            layersByIndex.values.removeAll { it.isEmpty() }
            layersByIndex.getOrPut(index) { ArrayList() }.add(layer)
        }
        layer.onAdded(this, index)
    }

    fun removeLayer(layer: LayerInterface) {
        val removed = synchronized(layersByIndex) {
            val found = layersByIndex.values.any { it.remove(layer) }
            layersByIndex.values.removeAll { it.isEmpty() }
            found
        }
        if (removed) layer.onRemoved()
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }
}
