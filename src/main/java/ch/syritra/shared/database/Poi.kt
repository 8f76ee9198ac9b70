/*
 * Serializable POI record; PoiHelper builds its type identifiers from extendedRouteType first,
 * then the first subcategory, then the category.
 */
package ch.syritra.shared.database

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

data class Poi(
    val poiId: Int,
    val category: PoiCategory,
    val subcategories: ArrayList<PoiSubcategory>,
    val title: HashMap<String, String?>,
    val detailUrl: String,
    val stationId: Long?,
    val extendedRouteType: Long?,
    val x: Int,
    val y: Int
) : Serializable
