// Stand-in for the map SDK's GPS layer: the look of the position marker.
package io.ralmetra.gps.shared.gps

import io.ralmetra.mapscore.shared.graphics.common.Color
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface

data class GpsStyleInfo(
    val pointTexture: TextureHolderInterface?,
    val headingTexture: TextureHolderInterface?,
    val accuracyColor: Color
)
