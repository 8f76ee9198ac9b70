/*
 * Maps map layers and point-of-interest types to Android resource IDs and builds a localized
 * description string for a Poi. The two layer functions are when expressions that return one
 * drawable or string ID per PoisLayer value. getPoiDescription joins subcategory labels with
 * commas, or falls back to a single category label when the Poi has no subcategories.
 */
package app.bottomsheet

import android.content.Context
import ch.syritra.R
import ch.syritra.map.PoisLayer
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.PoiCategory
import ch.syritra.shared.database.PoiSubcategory

object PoiResourceMapper {
    @JvmStatic
    fun getLayerIconRes(layer: PoisLayer): Int {
        return when (layer) {
            PoisLayer.SWISSPARKS -> R.drawable.bttn_parks
            PoisLayer.SLOPE -> R.drawable.bttn_slope
            PoisLayer.WILDLIFE -> R.drawable.bttn_wildlife_area
            PoisLayer.HERDDOGS -> R.drawable.bttn_herd_dog
            PoisLayer.POIS_SERVICES -> R.drawable.bttn_service
            PoisLayer.POIS_TRANSPORT -> R.drawable.bttn_oeffentlicher_verkehr
            PoisLayer.POIS_HOTELS -> R.drawable.bttn_uebernachten
            PoisLayer.BERGSPORT -> R.drawable.bttn_bergsport
            PoisLayer.SKITOUREN -> R.drawable.bttn_skitouren
            PoisLayer.ROUTE_ICONS -> R.drawable.bttn_route_icons
            PoisLayer.ROUTE_PHOTOS -> R.drawable.bttn_photo
            PoisLayer.DETOURS -> R.drawable.bttn_detour
        }
    }

    @JvmStatic
    fun getLayerLabelRes(layer: PoisLayer): Int {
        return when (layer) {
            PoisLayer.SWISSPARKS -> R.string.karten_optionen_swissparks_label
            PoisLayer.SLOPE -> R.string.karten_optionen_hangneigung_label
            PoisLayer.WILDLIFE -> R.string.karten_optionen_wildschutz_label
            PoisLayer.HERDDOGS -> R.string.karten_optionen_herdenschutz_label
            PoisLayer.POIS_SERVICES -> R.string.karten_optionen_services_label
            PoisLayer.POIS_TRANSPORT -> R.string.karten_optionen_public_transport_label
            PoisLayer.POIS_HOTELS -> R.string.karten_optionen_uebernachten_label
            PoisLayer.BERGSPORT -> R.string.karten_optionen_bergsport_label
            PoisLayer.SKITOUREN -> R.string.karten_optionen_skitour_label
            PoisLayer.ROUTE_ICONS -> R.string.karten_optionen_route_icons_label
            PoisLayer.ROUTE_PHOTOS -> R.string.karten_optionen_route_photos_label
            PoisLayer.DETOURS -> R.string.karten_optionen_route_detours_label
        }
    }

    @JvmStatic
    fun getPoiDescription(context: Context, poi: Poi): String {
        val sb = StringBuilder()
        if (poi.subcategories.size > 0) {
            for (poiSubcategory in poi.subcategories) {
                // A comma goes before each label except the first. The check looks at the builder,
                // so if the first label were an empty string, the second label would get no comma.
                if (sb.isNotEmpty()) {
                    sb.append(", ")
                }

                // There is no else branch, so every subcategory needs a label here. Both swimming
                // subcategories share one label, so a Poi that has both shows that label twice.
                val subcategoryRes = when (poiSubcategory) {
                    PoiSubcategory.UEBERNACHTEN_BACKPACKER -> R.string.sma_point_of_interest_type_accommodation_backpacker
                    PoiSubcategory.UEBERNACHTEN_BEDBREAKFAST -> R.string.sma_point_of_interest_type_accommodation_bn_b
                    PoiSubcategory.UEBERNACHTEN_CAMPING -> R.string.sma_point_of_interest_type_accommodation_camping
                    PoiSubcategory.UEBERNACHTEN_FARM -> R.string.sma_point_of_interest_type_accommodation_farm
                    PoiSubcategory.UEBERNACHTEN_GROUP -> R.string.sma_point_of_interest_type_accommodation_dorm
                    PoiSubcategory.UEBERNACHTEN_HOTEL -> R.string.sma_point_of_interest_type_accommodation_hotel
                    PoiSubcategory.UEBERNACHTEN_MOUNTAIN_HUT -> R.string.sma_point_of_interest_type_accommodation_mountain_hut
                    PoiSubcategory.UEBERNACHTEN_SLEEPING_STRAW -> R.string.sma_point_of_interest_type_accommodation_hay
                    PoiSubcategory.UEBERNACHTEN_VACATION_APPARTEMENT -> R.string.sma_point_of_interest_type_accommodation_appartment
                    PoiSubcategory.UEBERNACHTEN_YOUTH_HOSTEL -> R.string.sma_point_of_interest_type_accommodation_youth_hostel
                    PoiSubcategory.PUBLIC_TRANSPORT_BOAT -> R.string.sma_point_of_interest_type_station_ship
                    PoiSubcategory.PUBLIC_TRANSPORT_BUS -> R.string.sma_point_of_interest_type_station_bus
                    PoiSubcategory.PUBLIC_TRANSPORT_CABLEWAY -> R.string.sma_point_of_interest_type_station_cable_car
                    PoiSubcategory.PUBLIC_TRANSPORT_FUNICULAR -> R.string.sma_point_of_interest_type_station_funicular
                    PoiSubcategory.PUBLIC_TRANSPORT_TRAIN -> R.string.sma_point_of_interest_type_slow_up_station_railway
                    PoiSubcategory.PUBLIC_TRANSPORT_TRAM -> R.string.sma_point_of_interest_type_station_tram_bus
                    PoiSubcategory.ALPENTAXI_TAXI -> R.string.sma_point_of_interest_type_alpentaxi_taxi
                    PoiSubcategory.ALPENTAXI_RUFBUS -> R.string.sma_point_of_interest_type_alpentaxi_bus
                    PoiSubcategory.ALPENTAXI_SEILBAHN -> R.string.sma_point_of_interest_type_alpentaxi_cable_car

                    PoiSubcategory.SWIMMING_PUBLIC_BATH, PoiSubcategory.SWIMMING_WILD_SWIMMING_SPOT -> R.string.sma_point_of_interest_type_swimming
                }

                sb.append(context.getString(subcategoryRes))
            }
        } else {
            // Nullable because three categories have no label of their own; for those, a Poi
            // without subcategories gets an empty description.
            val categoryRes: Int? = when (poi.category) {
                PoiCategory.PLACE -> R.string.sma_point_of_interest_type_place
                PoiCategory.CANOE_CLUB -> R.string.sma_point_of_interest_type_canoeclub
                PoiCategory.SIGHTSEEING -> R.string.sma_point_of_interest_type_poi
                PoiCategory.SWIMMING -> R.string.sma_point_of_interest_type_swimming
                PoiCategory.VELO_RENTAL -> R.string.sma_point_of_interest_type_rental
                PoiCategory.VELO_SERVICE -> R.string.sma_point_of_interest_type_cycleservice

                PoiCategory.ALPEN_TAXI -> null
                PoiCategory.PUBLIC_TRANSPORT -> null
                PoiCategory.UEBERNACHTEN -> null
            }

            if (categoryRes != null) {
                sb.append(context.getString(categoryRes))
            }
        }

        return sb.toString()
    }
}
