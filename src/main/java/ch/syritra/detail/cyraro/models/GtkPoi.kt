/*
 * Describes a point of interest with an LV95 position and a single title, and maps it to the
 * shared database Poi for one language key.
 */
package ch.syritra.detail.cyraro.models

import ch.syritra.metadata.models.Lv95Coord
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.PoiHelper
import ch.syritra.shared.database.PoiSubcategory
import com.squareup.moshi.JsonClass
import kotlin.math.roundToInt

/**
 * Poi transmitted by GTK.
 */
@JsonClass(generateAdapter = true)
data class GtkPoi(
    val poiId: Int,
    val categoryId: Int,
    val subCategoryId: Int?,
    val position: Lv95Coord,
    var title: String,
) {
    /**
     * Builds a Poi whose title holds only the single entry for languageKey, with an empty detail
     * URL.
     */
    fun toPoi(languageKey: String): Poi {
        val poiCategory = PoiHelper.poiCategoryForId(categoryId)
        // Wraps the looked-up subcategory in a one-element list, or uses an empty list when the
        // lookup yields null.
        val poiSubcategory = PoiHelper.poiSubcategoryForId(subCategoryId)?.let { arrayListOf(it) } ?: ArrayList<PoiSubcategory>()
        // The position is rounded to whole numbers for x and y. For example, east 2600000.5
        // becomes 2600001, because roundToInt rounds halves upward.
        return Poi(
            poiId = poiId,
            category = poiCategory,
            subcategories = poiSubcategory,
            title = hashMapOf(languageKey to title),
            detailUrl = "",
            null,
            null,
            x = position.east.roundToInt(),
            y = position.north.roundToInt(),
        )
    }
}
