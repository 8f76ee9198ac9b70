/*
 * Maps each MobilityType to the Android resources the map UI shows for it: colours, button,
 * legend, route-legend, favourite and photo-marker drawables, and legend and title strings, plus a
 * drawable found by name and the winter and map-visible groupings. Every lookup is a stateless
 * when expression or filter over the enum. The functions differ in how they treat a type with no
 * resource: some throw IllegalArgumentException, some return 0, some fall back to a generic
 * string, so callers must know which applies before using the result.
 */
package app.bottomsheet

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ch.syritra.R
import ch.syritra.shared.database.MobilityType

object MobilityResources {
    /**
     * The parameter is non-null and every constant is listed with no else, so the when is
     * exhaustive: adding a MobilityType constant stops compilation here until it gets a colour.
     */
    @JvmStatic
    @ColorRes
    fun getBackgroundColor(mobilityType: MobilityType): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.color.bg_wandern
            MobilityType.VELOLAND -> R.color.bg_velo
            MobilityType.MOUNTAINBIKELAND -> R.color.bg_mountainbike
            MobilityType.SKATINGLAND -> R.color.bg_skating
            MobilityType.KANULAND -> R.color.bg_kanu
            MobilityType.WINTERWANDERN -> R.color.bg_winterwandern
            MobilityType.SCHNEESCHUHWANDERN -> R.color.bg_schneeschuhwandern
            MobilityType.LANGLAUFEN -> R.color.bg_langlauf
            MobilityType.SCHLITTELN -> R.color.bg_schlitteln
            MobilityType.SLOWUP -> R.color.bg_slowup
            MobilityType.NONE -> R.color.grey_07
        }
    }

    /**
     * Every constant is listed, so the else branch is reached only by null, which throws
     * IllegalArgumentException with no message; a newly added constant would also land there and
     * throw at runtime instead of failing compilation.
     */
    @JvmStatic
    @DrawableRes
    fun getButtonIcon(mobilityType: MobilityType?): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.drawable.bttn_wanderland
            MobilityType.VELOLAND -> R.drawable.bttn_veloland
            MobilityType.MOUNTAINBIKELAND -> R.drawable.bttn_mountainbike
            MobilityType.SKATINGLAND -> R.drawable.bttn_skating
            MobilityType.KANULAND -> R.drawable.bttn_kanu
            MobilityType.WINTERWANDERN -> R.drawable.bttn_winterwandern
            MobilityType.SCHNEESCHUHWANDERN -> R.drawable.bttn_schneeschuh
            MobilityType.LANGLAUFEN -> R.drawable.bttn_langlauf
            MobilityType.SCHLITTELN -> R.drawable.bttn_schlitteln
            MobilityType.SLOWUP -> R.drawable.bttn_slowup
            MobilityType.NONE -> R.drawable.bttn_basiskarte
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Only VELOLAND, MOUNTAINBIKELAND and SKATINGLAND have an extra icon; every other type and
     * null give 0, which is never a valid resource id, so a caller can test for 0 to leave the
     * extra entry out.
     */
    @JvmStatic
    @DrawableRes
    fun getRouteLegendExtraIcon(mobilityType: MobilityType?): Int {
        return when (mobilityType) {
            MobilityType.VELOLAND -> R.drawable.ic_legend_route_veloland_mountain
            MobilityType.MOUNTAINBIKELAND -> R.drawable.ic_legend_route_mountainbike_nature
            MobilityType.SKATINGLAND -> R.drawable.ic_legend_route_skating_nature
            else -> 0
        }
    }

    /**
     * Exhaustive over non-null types like getBackgroundColor, using the ui_ colours; both
     * functions map NONE to the same grey_07.
     */
    @JvmStatic
    @ColorRes
    fun getUiColor(mobilityType: MobilityType): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.color.ui_wandern
            MobilityType.VELOLAND -> R.color.ui_velo
            MobilityType.MOUNTAINBIKELAND -> R.color.ui_mountainbike
            MobilityType.SKATINGLAND -> R.color.ui_skating
            MobilityType.KANULAND -> R.color.ui_kanu
            MobilityType.WINTERWANDERN -> R.color.ui_winterwandern
            MobilityType.SCHNEESCHUHWANDERN -> R.color.ui_schneeschuhwandern
            MobilityType.LANGLAUFEN -> R.color.ui_langlauf
            MobilityType.SCHLITTELN -> R.color.ui_schlitteln
            MobilityType.SLOWUP -> R.color.ui_slowup
            MobilityType.NONE -> R.color.grey_07
        }
    }

    /**
     * As in getButtonIcon, only null reaches the throwing else. SLOWUP returns bttn_slowup, the
     * same drawable getButtonIcon returns for it, and NONE returns the generic map legend icon.
     */
    @JvmStatic
    @DrawableRes
    fun getLegendIcon(mobilityType: MobilityType?): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.drawable.ic_wanderland_legend
            MobilityType.VELOLAND -> R.drawable.ic_veloland_legend
            MobilityType.MOUNTAINBIKELAND -> R.drawable.ic_mountainbike_legend
            MobilityType.SKATINGLAND -> R.drawable.ic_skating_legend
            MobilityType.KANULAND -> R.drawable.ic_kanu_legend
            MobilityType.WINTERWANDERN -> R.drawable.ic_winterwandern_legend
            MobilityType.SCHNEESCHUHWANDERN -> R.drawable.ic_schneeschuh_legend
            MobilityType.LANGLAUFEN -> R.drawable.ic_langlauf_legend
            MobilityType.SCHLITTELN -> R.drawable.ic_schlitteln_legend
            MobilityType.SLOWUP -> R.drawable.bttn_slowup
            MobilityType.NONE -> R.drawable.ic_map_legend
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Covers the nine types other than SLOWUP and NONE; those two and null return 0 instead of
     * throwing. getMarkedRouteLegendIcon covers the same nine, so a type has a plain route icon
     * exactly when it has a marked one.
     */
    @JvmStatic
    @DrawableRes
    fun getRouteLegendIcon(mobilityType: MobilityType?): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.drawable.ic_legend_route_wanderland
            MobilityType.VELOLAND -> R.drawable.ic_legend_route_veloland
            MobilityType.MOUNTAINBIKELAND -> R.drawable.ic_legend_route_mountainbike
            MobilityType.SKATINGLAND -> R.drawable.ic_legend_route_skating
            MobilityType.KANULAND -> R.drawable.ic_legend_route_kanu
            MobilityType.WINTERWANDERN -> R.drawable.ic_legend_route_winterwandern
            MobilityType.SCHNEESCHUHWANDERN -> R.drawable.ic_legend_route_schneeschuhe
            MobilityType.LANGLAUFEN -> R.drawable.ic_legend_route_langlauf
            MobilityType.SCHLITTELN -> R.drawable.ic_legend_route_schlitteln
            else -> 0
        }
    }

    /**
     * Never throws: any type not named, and null, gets the generic routes label. For example
     * KANULAND and SCHLITTELN both give map_legend_label_routes, while VELOLAND, MOUNTAINBIKELAND
     * and SKATINGLAND share the surfaced-routes label.
     */
    @JvmStatic
    @StringRes
    fun getRouteLegendLabel(mobilityType: MobilityType?): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.string.map_legend_label_hike_routes
            MobilityType.VELOLAND, MobilityType.MOUNTAINBIKELAND, MobilityType.SKATINGLAND -> R.string.map_legend_label_surfaced_routes
            MobilityType.LANGLAUFEN -> R.string.map_legend_label_crosscountry_routes
            else -> R.string.map_legend_label_routes
        }
    }

    /**
     * The _marked counterparts of getRouteLegendIcon, with the same 0 for SLOWUP, NONE and null.
     */
    @JvmStatic
    @DrawableRes
    fun getMarkedRouteLegendIcon(mobilityType: MobilityType?): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.drawable.ic_legend_route_wanderland_marked
            MobilityType.VELOLAND -> R.drawable.ic_legend_route_veloland_marked
            MobilityType.MOUNTAINBIKELAND -> R.drawable.ic_legend_route_mountainbike_marked
            MobilityType.SKATINGLAND -> R.drawable.ic_legend_route_skating_marked
            MobilityType.KANULAND -> R.drawable.ic_legend_route_kanu_marked
            MobilityType.WINTERWANDERN -> R.drawable.ic_legend_route_winterwandern_marked
            MobilityType.SCHNEESCHUHWANDERN -> R.drawable.ic_legend_route_schneeschuhe_marked
            MobilityType.LANGLAUFEN -> R.drawable.ic_legend_route_langlauf_marked
            MobilityType.SCHLITTELN -> R.drawable.ic_legend_route_schlitteln_marked
            else -> 0
        }
    }

    /**
     * Only LANGLAUFEN gets its own wording; every other type, null included, gets the single
     * marked-route label.
     */
    @JvmStatic
    @StringRes
    fun getMarkedRouteLegendLabel(mobilityType: MobilityType?): Int {
        return if (mobilityType == MobilityType.LANGLAUFEN) {
            R.string.map_legend_label_crosscountry_marked_routes
        } else {
            R.string.map_legend_label_marked_route
        }
    }

    /**
     * Prepended to the identifier in loadIconByIdentifier, so changing it changes which drawable
     * names that lookup can reach.
     */
    private val iconPrefix = "ic_mobility_"

    /**
     * Resolves the drawable by name at runtime rather than through R, so identifier "abc" looks up
     * ic_mobility_abc in the app's own package. getIdentifier returns 0 when no such drawable
     * exists, and that case yields null instead of passing an invalid id to getDrawable.
     */
    @JvmStatic
    fun loadIconByIdentifier(context: Context, identifier: String): Drawable? {
        val resourceId = context.resources.getIdentifier(iconPrefix + identifier, "drawable", context.packageName)

        return if (resourceId != 0) {
            ContextCompat.getDrawable(context, resourceId)
        } else {
            null
        }
    }

    /**
     * Unlike getButtonIcon, NONE is not listed, so both NONE and null throw
     * IllegalArgumentException; callers must pass a real activity type.
     */
    @JvmStatic
    @DrawableRes
    fun getFavoriteIcon(mobilityType: MobilityType?): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.drawable.ic_img_favoriten_wanderland
            MobilityType.VELOLAND -> R.drawable.ic_img_favoriten_velo
            MobilityType.MOUNTAINBIKELAND -> R.drawable.ic_img_favoriten_mountainbike
            MobilityType.SKATINGLAND -> R.drawable.ic_img_favoriten_skating
            MobilityType.KANULAND -> R.drawable.ic_img_favoriten_kanu
            MobilityType.WINTERWANDERN -> R.drawable.ic_img_favoriten_winterwandern
            MobilityType.SCHNEESCHUHWANDERN -> R.drawable.ic_img_favoriten_schneeschuh
            MobilityType.LANGLAUFEN -> R.drawable.ic_img_favoriten_langlauf
            MobilityType.SCHLITTELN -> R.drawable.ic_img_favoriten_schlitteln
            MobilityType.SLOWUP -> R.drawable.ic_img_favoriten_slowup
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * SLOWUP, NONE and null have no photo marker and give 0.
     */
    @JvmStatic
    @DrawableRes
    fun getPhotoMarkerIcon(mobilityType: MobilityType?): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.drawable.poi_marker_photo_wanderland
            MobilityType.VELOLAND -> R.drawable.poi_marker_photo_veloland
            MobilityType.MOUNTAINBIKELAND -> R.drawable.poi_marker_photo_mountainbike
            MobilityType.SKATINGLAND -> R.drawable.poi_marker_photo_skating
            MobilityType.KANULAND -> R.drawable.poi_marker_photo_kanu
            MobilityType.WINTERWANDERN -> R.drawable.poi_marker_photo_winterwandern
            MobilityType.SCHNEESCHUHWANDERN -> R.drawable.poi_marker_photo_schneeschuh
            MobilityType.LANGLAUFEN -> R.drawable.poi_marker_photo_langlaufen
            MobilityType.SCHLITTELN -> R.drawable.poi_marker_photo_schlitteln
            else -> 0
        }
    }

    /**
     * Same coverage as getPhotoMarkerIcon, returning the _small variants, so every type with a
     * large marker also has a small one.
     */
    @JvmStatic
    @DrawableRes
    fun getSmallPhotoMarkerIcon(mobilityType: MobilityType?): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.drawable.poi_marker_photo_wanderland_small
            MobilityType.VELOLAND -> R.drawable.poi_marker_photo_veloland_small
            MobilityType.MOUNTAINBIKELAND -> R.drawable.poi_marker_photo_mountainbike_small
            MobilityType.SKATINGLAND -> R.drawable.poi_marker_photo_skating_small
            MobilityType.KANULAND -> R.drawable.poi_marker_photo_kanu_small
            MobilityType.WINTERWANDERN -> R.drawable.poi_marker_photo_winterwandern_small
            MobilityType.SCHNEESCHUHWANDERN -> R.drawable.poi_marker_photo_schneeschuh_small
            MobilityType.LANGLAUFEN -> R.drawable.poi_marker_photo_langlaufen_small
            MobilityType.SCHLITTELN -> R.drawable.poi_marker_photo_schlitteln_small
            else -> 0
        }
    }

    /**
     * Filters entries through isShownInMap, so the result is the six types that predicate accepts,
     * in the order they are declared in MobilityType.
     */
    @JvmStatic
    fun getVisibleMobilityTypes(): List<MobilityType> {
        return MobilityType.entries.filter { mt -> isShownInMap(mt) }
    }

    /**
     * Every constant is listed, so only null reaches the throwing else.
     */
    @JvmStatic
    @StringRes
    fun getActivityTitle(mobilityType: MobilityType?): Int {
        return when (mobilityType) {
            MobilityType.WANDERLAND -> R.string.activity_type_title_hiking
            MobilityType.VELOLAND -> R.string.activity_type_title_cycling
            MobilityType.MOUNTAINBIKELAND -> R.string.activity_type_title_mtb
            MobilityType.SKATINGLAND -> R.string.activity_type_title_skating
            MobilityType.KANULAND -> R.string.activity_type_title_canoeing
            MobilityType.WINTERWANDERN -> R.string.activity_type_title_winter_hiking
            MobilityType.SCHNEESCHUHWANDERN -> R.string.activity_type_title_winter_snow_shoe
            MobilityType.LANGLAUFEN -> R.string.activity_type_title_winter_cross_country
            MobilityType.SCHLITTELN -> R.string.activity_type_title_winter_sledging
            MobilityType.SLOWUP -> R.string.activity_type_title_slow_up
            MobilityType.NONE -> R.string.activity_type_title_none
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Filters entries through isWinterType, giving its four types in declaration order; no type is
     * both winter and shown in the map, and NONE is in neither list.
     */
    @JvmStatic
    fun getWinterMobilityTypes(): List<MobilityType> {
        return MobilityType.entries.filter { isWinterType(it) }
    }

    /**
     * Null falls into else and returns false rather than throwing.
     */
    @JvmStatic
    fun isWinterType(mobilityType: MobilityType?): Boolean {
        return when (mobilityType) {
            MobilityType.WINTERWANDERN, MobilityType.SCHNEESCHUHWANDERN, MobilityType.LANGLAUFEN, MobilityType.SCHLITTELN -> true
            else -> false
        }
    }

    /**
     * Plain equality checks, so null matches none of the six and yields false; these six make up
     * the list from getVisibleMobilityTypes.
     */
    @JvmStatic
    fun isShownInMap(mobilityType: MobilityType?): Boolean {
        return (
            mobilityType == MobilityType.WANDERLAND ||
                mobilityType == MobilityType.VELOLAND ||
                mobilityType == MobilityType.MOUNTAINBIKELAND ||
                mobilityType == MobilityType.SKATINGLAND ||
                mobilityType == MobilityType.KANULAND ||
                mobilityType == MobilityType.SLOWUP
            )
    }
}
