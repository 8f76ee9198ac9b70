package ch.syritra.shared.database

import com.snapchat.djinni.NativeObjectManager
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Static lookups between POI ids, categories and their type identifiers.
 */
abstract class PoiHelper {
    companion object {
        // POI category ids are the PoiCategory order from 1 (UEBERNACHTEN 1 ... SWIMMING 9) and
        // subcategory ids the PoiSubcategory order from 1 (SWIMMING_PUBLIC_BATH 1 ...
        // ALPENTAXI_TAXI 21); the backend's data uses the same ids. Type identifiers are the
        // lower-case enum names, which name the icons ("ic_" + identifier).
        @JvmStatic
        fun typeIdentifierForCategory(
            category: PoiCategory,
            subcategories: ArrayList<PoiSubcategory>,
            extendedRouteType: Long?
        ): String =
            extendedRouteType?.let { typeIdentifierForExtendedRouteType(it) }
                ?: subcategories.firstOrNull()?.name?.lowercase()
                ?: category.name.lowercase()
        /**
         * Unlike typeIdentifier, this can return null for an unknown route type.
         */
        @JvmStatic
        fun typeIdentifierForExtendedRouteType(extendedRouteType: Long): String? =
            // GTFS extended route types: 100-199 railway, 400-499 urban railway, 700-899 bus,
            // 900-999 tram, 1000-1299 water transport and ferry, 1300-1399 aerial lift,
            // 1400-1499 funicular.
            when (extendedRouteType) {
                in 100L..199L, in 400L..499L -> PoiSubcategory.PUBLIC_TRANSPORT_TRAIN
                in 700L..899L -> PoiSubcategory.PUBLIC_TRANSPORT_BUS
                in 900L..999L -> PoiSubcategory.PUBLIC_TRANSPORT_TRAM
                in 1000L..1299L -> PoiSubcategory.PUBLIC_TRANSPORT_BOAT
                in 1300L..1399L -> PoiSubcategory.PUBLIC_TRANSPORT_CABLEWAY
                in 1400L..1499L -> PoiSubcategory.PUBLIC_TRANSPORT_FUNICULAR
                else -> null
            }?.name?.lowercase()
        @JvmStatic
        fun typeLocalizationIdentifiersForCategory(
            category: PoiCategory,
            subcategories: ArrayList<PoiSubcategory>,
            extendedRouteType: Long?
        ): ArrayList<String> =
            extendedRouteType?.let { typeIdentifierForExtendedRouteType(it) }?.let { arrayListOf(it) }
                ?: subcategories.mapTo(ArrayList()) { it.name.lowercase() }.ifEmpty { arrayListOf(category.name.lowercase()) }
        @JvmStatic
        fun typeLocalizationIdentifiers(poi: Poi): ArrayList<String> =
            typeLocalizationIdentifiersForCategory(poi.category, poi.subcategories, poi.extendedRouteType)
        @JvmStatic
        fun typeIdentifier(poi: Poi): String =
            typeIdentifierForCategory(poi.category, poi.subcategories, poi.extendedRouteType)
        /** An unknown id gives PLACE, the general category. */
        @JvmStatic
        fun poiCategoryForId(categoryId: Int): PoiCategory =
            PoiCategory.entries.getOrNull(categoryId - 1) ?: PoiCategory.PLACE
        /**
         * Accepts a null id, and the result can be null.
         */
        @JvmStatic
        fun poiSubcategoryForId(subcategoryId: Int?): PoiSubcategory? =
            subcategoryId?.let { PoiSubcategory.entries.getOrNull(it - 1) }
        /** Comma-separated subcategory ids; unknown ones are left out. */
        @JvmStatic
        fun poiSubcategoriesForIdString(idString: String?): ArrayList<PoiSubcategory> =
            idString.orEmpty().split(',').mapNotNullTo(ArrayList()) { poiSubcategoryForId(it.trim().toIntOrNull()) }
    }
    // Wraps a native-side instance; registered so the native object is released when collected.
    private class CppProxy private constructor(nativeRef: Long) : PoiHelper() {
        private val destroyed = AtomicBoolean(false)
        private val nativeRef: Long

        init {
            // A zero reference means there is no native object, so fail before registering it.
            check(nativeRef != 0L) { "nativeRef is zero" }
            this.nativeRef = nativeRef
            NativeObjectManager.register(this, nativeRef)
        }

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
