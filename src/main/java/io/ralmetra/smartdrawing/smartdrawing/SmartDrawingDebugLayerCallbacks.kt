/*
 * Supplies the textures a debug layer draws for complete, routing and highway graph nodes, and
 * each of them may be null.
 */
package io.ralmetra.smartdrawing.smartdrawing

import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface

abstract class SmartDrawingDebugLayerCallbacks {
    abstract fun routingNodeTexture(): TextureHolderInterface?

    abstract fun completeNodeTexture(): TextureHolderInterface?

    abstract fun highwayNodeTexture(): TextureHolderInterface?
}
