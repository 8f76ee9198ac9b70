package transport

import androidx.annotation.DrawableRes

/** Kinds of public-transport vehicle that a departure row shows an icon for. */
enum class TransportType {
    TRAIN, BUS, BOAT, TRAM, CHAIR_LIFT, SMALL_TELECABIN, GONDOLA, FUNICULAR, UNKNOWN;

    companion object {
        /** The kind of a GTFS extended route type (100-199 railway, 700-899 bus, 1300-1399 aerial lifts ...). */
        fun fromExtendedRouteType(extendedRouteType: Int): TransportType = when (extendedRouteType) {
            in 100..199, in 400..499 -> TRAIN
            in 200..299, in 700..899 -> BUS
            in 900..999 -> TRAM
            in 1000..1299 -> BOAT
            // These specific lift codes must stay above the 1300..1399 range, because when takes
            // the first matching branch. For example, 1304 gives CHAIR_LIFT and 1302 gives
            // GONDOLA.
            1304, 1305 -> CHAIR_LIFT
            1301, 1306, 1307 -> SMALL_TELECABIN
            in 1300..1399 -> GONDOLA
            in 1400..1499 -> FUNICULAR
            else -> UNKNOWN
        }
    }
}

/** Gives the icon of a transport type; 0 for none. */
interface TransportIconProvider {
    @DrawableRes
    fun getIconRes(transportType: TransportType): Int
}
