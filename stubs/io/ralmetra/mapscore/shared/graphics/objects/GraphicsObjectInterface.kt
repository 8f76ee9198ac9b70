// Stand-in for the map SDK (mapscore): a drawable object of the renderer; nothing is drawn here.
package io.ralmetra.mapscore.shared.graphics.objects

abstract class GraphicsObjectInterface
