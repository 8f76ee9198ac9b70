// Stand-in for the map SDK (mapscore): the font loader of map labels; no labels are drawn here.
package io.ralmetra.mapscore.map.loader

import android.content.Context
import io.ralmetra.mapscore.shared.map.loader.FontLoaderInterface

class FontLoader(val context: Context, val density: Float) : FontLoaderInterface()
