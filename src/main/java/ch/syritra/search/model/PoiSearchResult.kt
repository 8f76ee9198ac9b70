package ch.syritra.search.model

import ch.syritra.metadata.models.Lv95Coord
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.PoiCategory
import ch.syritra.shared.database.PoiHelper
import ch.syritra.shared.database.PoiSubcategory

import com.squareup.moshi.JsonClass

import kotlin.math.roundToInt

/**
 * Unlike the item model, no property has a default, so the adapter must reject missing required
 * fields itself.
 */
@JsonClass(generateAdapter = true)
data class PoiSearchResult(
    val poiId: Long,
    val title: String,
    val subtitle: String?,
    val position: Lv95Coord,
    val zoomLevel: Int,
    val categoryId: Int?,
    val subCategoryIds: List<Int>,
    val extendedRouteType: Long?,
    val detailUrl: String?,
) {
  /**
   * Unknown category ids yield null here rather than failing the parse.
   */
  val category: PoiCategory? = categoryId?.let { PoiHelper.poiCategoryForId(it) }

  /**
   * Subcategory ids that PoiHelper does not know are dropped silently, so this list can be shorter
   * than subCategoryIds.
   */
  val subcategories: List<PoiSubcategory> =
      subCategoryIds.mapNotNull { subCategoryId -> PoiHelper.poiSubcategoryForId(subCategoryId) }

  /**
   * Returns null when the category is unknown, since Poi needs a non-null category. Only the given
   * language gets a title, and poiId is narrowed to Int.
   */
  fun toPoi(languageKey: String): Poi? =
      category?.let { categoryNotNull ->
        Poi(
            poiId = poiId.toInt(),
            category = categoryNotNull,
            subcategories = ArrayList(subcategories),
            title = mapOf(languageKey to title),
            detailUrl = detailUrl ?: "",
            imageUrl = null,
            linkedRouteId = extendedRouteType,
            lv03East = position.east.roundToInt(),
            lv03North = position.north.roundToInt(),
        )
      }
}
