package ch.syritra.views.map

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import ch.syritra.R
import ch.syritra.SyriTraApplication
import ch.syritra.map.MapViewModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.map.StandInLayer
import ch.syritra.testing.AppTests
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J14/J15 on the map: the route list sheet shows the routes of the activity type by section; a route
 * tapped there is highlighted on the map view, on the layers of its type, and the camera moves to its bounds.
 */
@RunWith(RobolectricTestRunner::class)
class ChmobMapViewTest {
    companion object {
        /**
         * Runs before the class's first test, so each sandbox finds the server running.
         */
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    @Test
    fun aRouteTappedInTheListIsHighlightedAndTheCameraMovesToItsBounds() {
        val activity = AppTests.launch().get()
        // hiking, as the layers sheet chooses it; its button in the bottom register opens the route list
        ViewModelProvider(activity)[MapViewModel::class.java].setMobilityType(MobilityType.WANDERLAND)
        // Lets the mobility type reach the bottom register before its first button is clicked.
        AppTests.idle()
        activity.findViewById<ViewGroup>(R.id.bottom_register_container).getChildAt(0).performClick()
        // The search is redone on every check, so rows added after the first look are found. The
        // tap goes to the nearest ancestor with a click listener, as the text view itself may have
        // none.
        fun tap(what: String, match: (TextView) -> Boolean) {
            var found: View? = null
            AppTests.waitFor(what) {
                AppTests.idle(1)
                found = AppTests.views(activity.findViewById(R.id.bottom_sheet_container)).firstOrNull { it is TextView && it.isShown && match(it) }
                found != null
            }
            // first() throws NoSuchElementException if no ancestor up to the root listens for
            // clicks.
            generateSequence(found) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        tap("national section") { it.text.toString() == activity.getString(R.string.sma_route_category_national) }
        tap("route row") { it.id == R.id.item_multi_route_title }
        AppTests.idle()

        // mapInterface is null until the map view is set up; the !! fails the test there.
        val map = activity.findViewById<ChmobMapView>(R.id.map_view).mapInterface!!
        val layers = map.layers.filterIsInstance<StandInLayer>()
        assertTrue(layers.map { it.name }.toString(), layers.any { it.name == "RouteHighlight" && !it.isHidden })
        assertTrue(layers.map { it.name }.toString(), layers.any { it.name == "Wanderland" })
        // the national hiking route is route 1, with its bounds (LV95) in the app's metadata
        val route = runBlocking { (RuntimeEnvironment.getApplication() as SyriTraApplication).metadataRepository.get().findRoute(MobilityType.WANDERLAND, 1) }!!.route
        val lv95 = CoordinateSystemIdentifiers.EPSG2056()
        val converter = map.getCoordinateConverterHelper()
        val center = converter.convert(lv95, map.getCamera().getCenterPosition())
        // The centre must lie within 1 m of the middle of the route's LV95 box. For example, minE
        // 2600000 and maxE 2610000 give 2605000.
        assertEquals((route.minE + route.maxE) / 2.0, center.x, 1.0)
        assertEquals((route.minN + route.maxN) / 2.0, center.y, 1.0)
        val shown = map.getCamera().getVisibleRect().let { converter.convert(lv95, it.topLeft) to converter.convert(lv95, it.bottomRight) }
        // LV95 north grows upward, so the top-left corner has the larger y. The visible rect must
        // hold the whole box: left ≤ minE, right ≥ maxE, bottom ≤ minN, top ≥ maxN.
        assertTrue("$shown", shown.first.x <= route.minE && shown.second.x >= route.maxE && shown.second.y <= route.minN && shown.first.y >= route.maxN)
    }
}
