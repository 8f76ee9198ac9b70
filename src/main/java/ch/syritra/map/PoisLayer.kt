/*
 * Defines the selectable map POI layers, each with a default-selection flag, a POI group and an
 * optional season that isSeason checks, and maps Bergsport POI types onto the summer or winter
 * layer.
 */
package ch.syritra.map

import androidx.annotation.Keep
import ch.syritra.shared.database.BergsportPoiType

@Keep
enum class PoisLayer(
    val defaultSelected: Boolean = false,
    val poiGroup: PoiCategory2 = PoiCategory2.MISC_POIS,
    private val season: Season? = null,
) {
    POIS_TRANSPORT,
    POIS_HOTELS,
    POIS_SERVICES,
    BERGSPORT(season = Season.SUMMER),
    SKITOUREN(season = Season.WINTER),
    SWISSPARKS,
    WILDLIFE,
    HERDDOGS,
    SLOPE,
    DETOURS,
    ROUTE_ICONS(defaultSelected = true, poiGroup = PoiCategory2.ROUTE_POIS),
    ROUTE_PHOTOS(poiGroup = PoiCategory2.ROUTE_POIS),
    ;

    /**
     * A layer without a season matches every season, so BERGSPORT matches only SUMMER while
     * POIS_HOTELS matches any season.
     */
    fun isSeason(season: Season) = this.season == null || season == this.season

    companion object {
        @JvmStatic
        fun getBergsportLayerType(type: BergsportPoiType?) = when (type) {
            // A null or unlisted type reaches else and throws IllegalArgumentException.
            BergsportPoiType.ALPINE_HIKING,
            BergsportPoiType.ALPINE_TOUR,
            BergsportPoiType.CLIMBING,
            -> BERGSPORT

            BergsportPoiType.SKI_TOUR -> SKITOUREN

            BergsportPoiType.VIA_FERRATA -> BERGSPORT

            else -> throw IllegalArgumentException()
        }
    }
}
