/*
 * Inflates every view binding class found in app.ui.binding under the app theme and collects the
 * failures, so one run reports every broken layout. The classes are found by listing the compiled
 * class files of that package on the test class path, without inner classes. For each class, the
 * inflate overload with the most parameters decides how it is built. A class with no inflate is
 * bound to the layout that boundLayouts names for it. A class with no inflate and no entry passes
 * only if another binding holds it as a field.
 */
package ch.syritra

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Every binding class of the build inflates its layout under the app theme: the layout holds each
 * view that the binding looks up, of the class that it casts to. A binding with no inflate binds the
 * layout that its caller inflates, or is nested in another binding, which binds it.
 */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsInflateTest {

    /** The layouts of the bind-only bindings, as their callers inflate them. */
    private val boundLayouts = mapOf(
        "BeforeStartProgressBinding" to R.layout.dialog_deletion,
        "DisclaimerBinding" to R.layout.activity_disclaimer,
        "ErrorViewBinding" to R.layout.item_error,
        "GtkArrivalLinkBinding" to R.layout.item_gtk_arrival,
        "GtkDetourLinkBinding" to R.layout.item_gtk_detour,
        "HeaderBinding" to R.layout.item_regulation_header,
        "InfoBinding" to R.layout.item_regulation_info,
        "ItemIconTextBinding" to R.layout.list_drawer_menu_item,
        "ItemResultPoiBinding" to R.layout.item_result_poi,
        "LayersOptionsBinding" to R.layout.fragment_map_layers,
        "LinkBinding" to R.layout.item_regulation_link,
        "LoginFormBinding" to R.layout.fragment_chplus_login,
        "LoginItemBinding" to R.layout.list_drawer_login_item,
        "LormeToDetailBinding" to R.layout.fragment_swiss_park_detail,
        "MyOfflineCardsBinding" to R.layout.fragment_plus_offline_maps,
        "OfflineMapSelectionBinding" to R.layout.section_foreground_offline_maps_selection,
        "PlusParentBinding" to R.layout.fragment_chplus_parent,
        "PoiDetailBinding" to R.layout.fragment_poi_detail,
        "PoiDetailListBinding" to R.layout.fragment_regulation_area_detail,
        "PoiNameSheetBinding" to R.layout.section_bottom_sheet_tour_poi_header,
        "PublicTransportHeaderBinding" to R.layout.section_bottom_sheet_public_transport_station_header,
        "RecyclerViewBinding" to R.layout.multi_select_fragment,
        "RouteListBinding" to R.layout.fragment_route_list,
        "SdcardCopyingProgressBinding" to R.layout.dialog_progress,
        "SdcardStatesBinding" to R.layout.dialog_sd_card,
        "SearchBinding" to R.layout.fragment_search,
        "SelectableBinding" to R.layout.item_selectable,
        "SingleTextBinding" to R.layout.item_regulation_label,
        "StageDetailBinding" to R.layout.fragment_detail_route_parent,
        "StageDetailOfflineItemBinding" to R.layout.list_detail_offline_map,
        "StageDetailRecyclerBinding" to R.layout.fragment_detail_stage,
        "TaldarenDetailBinding" to R.layout.fragment_taldaren_detail,
        "TourDetailEditBinding" to R.layout.section_bottom_sheet_tour_detail_floating,
        "TourNameBinding" to R.layout.section_bottom_sheet_tour_detail_header,
        "TourSettingsHeaderBinding" to R.layout.section_bottom_sheet_tour_settings_header,
        "ZensaDexBinding" to R.layout.section_bottom_sheet_tour_poi_floating,
    )

    /** Bound through the sheet's foreground frame that holds the layout. */
    private val boundInParent = setOf("OfflineMapSelectionBinding")

    @Test
    fun everyBindingInflatesItsLayout() {
        // The theme wrapper lets attributes that the layouts take from the theme resolve during
        // inflation.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ThemeSyriTra)
        val inflater = LayoutInflater.from(context)
        // The binding classes must be plain files on disk, because the resource URI is turned into
        // a File and listed.
        val dir = File(javaClass.classLoader!!.getResource("app/ui/binding")!!.toURI())
        val classes = dir.list()!!.filter { it.endsWith(".class") && '$' !in it }.sorted()
            .map { Class.forName("app.ui.binding." + it.removeSuffix(".class")) }
        // A binding type that is the type of a public field of another binding counts as nested,
        // because its outer binding binds it.
        val nested = classes.flatMap { c -> c.fields.map { it.type } }.filter { ViewBinding::class.java.isAssignableFrom(it) }.toSet()
        val failures = mutableListOf<String>()
        var inflated = 0
        for (cls in classes) {
            // maxByOrNull picks the overload with the most parameters and gives null when the
            // class has no inflate method.
            val inflate = cls.methods.filter { it.name == "inflate" }.maxByOrNull { it.parameterCount }
            try {
                // Two parameters get a CoordinatorLayout parent for a <merge> layout. Three get a
                // FrameLayout and false, so the view is not attached. Any other count is skipped
                // and not counted.
                val binding = when (inflate?.parameterCount) {
                    // the layout is a <merge> into its parent, which becomes the binding's root
                    2 -> inflate.invoke(null, inflater, CoordinatorLayout(context))
                    3 -> inflate.invoke(null, inflater, FrameLayout(context), false)
                    // With attachToRoot true, inflate returns the FrameLayout rather than the
                    // layout, so only the classes in boundInParent get the parent frame passed to
                    // bind.
                    null -> boundLayouts[cls.simpleName]?.let { layout ->
                        cls.getMethod("bind", View::class.java).invoke(null, inflater.inflate(layout, FrameLayout(context), cls.simpleName in boundInParent))
                    } ?: if (cls in nested) continue else { failures += "${cls.simpleName}: no layout"; continue }
                    else -> continue
                }
                // getRoot is called by reflection, because the binding class is only known at run
                // time.
                val root = cls.getMethod("getRoot").invoke(binding) as View
                // For a <merge> layout the root is the parent that was passed in, so it must have
                // gained children.
                if (inflate?.parameterCount == 2) assertTrue(cls.simpleName, (root as ViewGroup).childCount > 0)
                inflated++
            } catch (e: InvocationTargetException) {
                // Only exceptions thrown inside the invoked method are collected; reflection
                // errors such as a missing getRoot fail the test at once.
                failures += "${cls.simpleName}: ${e.targetException}"
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
        // Fails if nothing was checked, for example when the directory holds no binding classes,
        // because an empty failure list alone would pass.
        assertTrue("no binding class in the build", inflated > 0)
    }
}
