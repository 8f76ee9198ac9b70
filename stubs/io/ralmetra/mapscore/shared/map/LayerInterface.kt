// Stand-in for the map SDK (mapscore): a layer of the map. The map tells it when it is added or
// removed; it can be shown and hidden.
package io.ralmetra.mapscore.shared.map

abstract class LayerInterface {
    abstract fun show()

    abstract fun hide()

    open fun onAdded(mapInterface: MapInterface, layerIndex: Int) {}

    open fun onRemoved() {}
}
