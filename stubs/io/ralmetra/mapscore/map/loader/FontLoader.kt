// Stand-in for the map SDK (mapscore): the font loader of map labels; no labels are drawn here.
// The nested records are the shape of its font JSON, which the Moshi adapters beside the app read.
package io.ralmetra.mapscore.map.loader

import android.content.Context
import io.ralmetra.mapscore.shared.map.loader.FontLoaderInterface

class FontLoader(val context: Context, val density: Float) : FontLoaderInterface() {

    data class DistanceFieldData(val fieldType: String, val distanceRange: Int)

    data class FontCommonData(
        val lineHeight: Int, val base: Int, val scaleW: Int, val scaleH: Int, val pages: Int, val packed: Int,
        val alphaChnl: Int, val redChnl: Int, val blueChnl: Int, val greenChnl: Int,
        val distanceField: DistanceFieldData? = null, val kernings: List<Int>? = null,
    )

    data class FontDataJson(
        val chars: List<FontGlyphJsonData>, val pages: List<String>, val info: FontInfoData, val common: FontCommonData,
    )

    data class FontGlyphJsonData(
        val id: Int, val index: Int, val char: String, val width: Int, val height: Int, val xoffset: Int,
        val yoffset: Int, val xadvance: Int, val chnl: Int, val x: Int, val y: Int,
    )

    data class FontInfoData(
        val face: String, val size: Int, val bold: Int, val italic: Int, val charset: List<String>, val unicode: Int,
        val stretchH: Int, val aa: Int, val padding: List<Int>, val spacing: List<Int>, val outline: Int,
    )
}
