// Stand-in for the map SDK (mapscore): an image handed to the renderer.
package io.ralmetra.mapscore.shared.graphics.objects

abstract class TextureHolderInterface
