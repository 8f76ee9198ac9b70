/*
 * Declares three abstract operations with no proxy: one receives a list of Poi, and two map a
 * String type to a texture.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.Poi

import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface

import java.util.ArrayList

abstract class PoiLayerCallbacks {
    abstract fun onClick(pois: ArrayList<Poi>)
    abstract fun icon(type: String): TextureHolderInterface
    abstract fun smallIcon(type: String): TextureHolderInterface
}
