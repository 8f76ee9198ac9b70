/*
 * Bundles the optional complete, routing and highway tile layer configs, an optional elevation
 * provider and the required list of loaders into one value.
 */
package io.ralmetra.smartdrawing.smartdrawing

import io.ralmetra.mapscore.shared.map.layers.tiled.Tiled2dMapLayerConfig
import io.ralmetra.mapscore.shared.map.loader.LoaderInterface

data class SmartDrawingConfig(
    val completeLayerConfig: Tiled2dMapLayerConfig?,
    val routingLayerConfig: Tiled2dMapLayerConfig?,
    val highwayLayerConfig: Tiled2dMapLayerConfig?,
    val elevationProvider: ElevationProvider?,
    val loaders: ArrayList<LoaderInterface>
)
