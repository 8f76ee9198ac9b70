package ch.syritra.shared.database

import com.snapchat.djinni.NativeObjectManager
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Static lookups run in native code, so its library must be loaded before the first call.
 */
abstract class PoiHelper {
    companion object {
        @JvmStatic
        external fun typeIdentifierForCategory(
            category: PoiCategory,
            subcategories: ArrayList<PoiSubcategory>,
            extendedRouteType: Long?
        ): String

        /**
         * Unlike typeIdentifier, this can return null for an unknown route type.
         */
        @JvmStatic
        external fun typeIdentifierForExtendedRouteType(extendedRouteType: Long): String?

        @JvmStatic
        external fun typeLocalizationIdentifiersForCategory(
            category: PoiCategory,
            subcategories: ArrayList<PoiSubcategory>,
            extendedRouteType: Long?
        ): ArrayList<String>

        @JvmStatic
        external fun typeLocalizationIdentifiers(poi: Poi): ArrayList<String>

        @JvmStatic
        external fun typeIdentifier(poi: Poi): String

        @JvmStatic
        external fun poiCategoryForId(categoryId: Int): PoiCategory

        /**
         * Accepts a null id, and the result can be null.
         */
        @JvmStatic
        external fun poiSubcategoryForId(subcategoryId: Int?): PoiSubcategory?

        @JvmStatic
        external fun poiSubcategoriesForIdString(idString: String?): ArrayList<PoiSubcategory>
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
