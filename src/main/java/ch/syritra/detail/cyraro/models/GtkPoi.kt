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
     * Builds a Poi whose text holds only the single entry for languageKey, with an empty keywords
     * string.
     */
    fun toPoi(languageKey: String): Poi {
        val poiCategory = PoiHelper.poiCategoryForId(categoryId)
        // An unknown or null subcategory id gives an empty list rather than null.
        val poiSubcategory = PoiHelper.poiSubcategoryForId(subCategoryId)?.let { arrayListOf(it) } ?: ArrayList<PoiSubcategory>()
        return Poi(
            id = poiId,
            category = poiCategory,
            subcategories = poiSubcategory,
            text = hashMapOf(languageKey to title),
            keywords = "",
            null,
            null,
            east = position.east.roundToInt(),
            north = position.north.roundToInt(),
        )
    }
}
