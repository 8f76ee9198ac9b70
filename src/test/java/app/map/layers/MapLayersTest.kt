/*
 * Drives the map layers sheet of a newly launched map activity and checks how its choices reach
 * the MapViewModel, the bottom register and the map. The layers button opens the sheet. Items of
 * the activity-type grid are found by their visible title and clicked. After each click the main
 * looper runs, so the view model's LiveData and the map's layers are updated before they are read.
 * The second test switches seasons with the sheet's summer and winter options and compares the
 * names of the layers the map shows before and after each switch.
 */
package app.map.layers

import android.view.View
import android.view.ViewGroup
import ch.syritra.R
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ch.syritra.map.MapViewModel
import ch.syritra.map.Season
import ch.syritra.shared.map.StandInLayer
import ch.syritra.views.map.ChmobMapView
import ch.syritra.shared.database.MobilityType

/**
 * J10: the map's layers button opens the map layers sheet; choosing an activity type there makes it the
 * map's mobility type, and the main screen's route-list register shows it; each season keeps its own type on the map.
 */
@RunWith(RobolectricTestRunner::class)
class MapLayersTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    @Test
    fun choosingAnActivityTypeSetsTheMapsMobilityType() {
        val activity = AppTests.launch().get()
        activity.findViewById<View>(R.id.map_button_layers).performClick()
        idle(8)
        // The sheet counts as open when a MapLayersFragment is among the activity's fragments.
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<MapLayersFragment>().firstOrNull())
        val cycling = activity.getString(R.string.activity_type_title_cycling)
        val grid = activity.findViewById<RecyclerView>(R.id.layers_laender_recycler_view)
        // Only children the RecyclerView has laid out are searched; first throws
        // NoSuchElementException when none of them shows the title.
        val item = (0 until grid.childCount).map { grid.getChildAt(it) }.first { cycling in texts(it) }
        item.performClick()
        idle(8)
        // ViewModelProvider on the activity returns the instance the activity holds, so its
        // LiveData shows the value the click set.
        val mapViewModel = ViewModelProvider(activity)[MapViewModel::class.java]
        assertEquals(MobilityType.VELOLAND, mapViewModel.mobilityTypeLiveData.value)
        val register = activity.findViewById<ViewGroup>(R.id.bottom_register_container)
        // On failure, the message lists every text the register shows.
        assertTrue(texts(register).toString(), cycling in texts(register))
    }

    @Test
    fun eachSeasonKeepsItsActivityTypeOnTheMap() {
        val activity = AppTests.launch().get()
        val mapViewModel = ViewModelProvider(activity)[MapViewModel::class.java]
        // pick looks up the grid on every call, so it works only while the sheet is open.
        fun pick(title: Int) {
            val grid = activity.findViewById<RecyclerView>(R.id.layers_laender_recycler_view)
            (0 until grid.childCount).map { grid.getChildAt(it) }.first { activity.getString(title) in texts(it) }.performClick()
            idle(8)
        }
        // mapInterface must already be set when this runs; the !! fails the test otherwise.
        fun mapLayers() = activity.findViewById<ChmobMapView>(R.id.map_view).mapInterface!!.layers.filterIsInstance<StandInLayer>().map { it.name }
        activity.findViewById<View>(R.id.map_button_layers).performClick()
        idle(8)
        pick(R.string.activity_type_title_cycling)
        val summerLayers = mapLayers()

        // Switching to winter and picking winter hiking must set both Season.WINTER and
        // WINTERWANDERN, and the map must then show other layers than in summer.
        activity.findViewById<View>(R.id.layers_laender_option_winter).performClick()
        idle(8)
        pick(R.string.activity_type_title_winter_hiking)
        assertEquals(Season.WINTER, mapViewModel.seasonLiveData.value)
        assertEquals(MobilityType.WINTERWANDERN, mapViewModel.mobilityTypeLiveData.value)
        assertNotEquals(summerLayers, mapLayers())

        // Going back to summer without a new pick must bring back VELOLAND, so each season keeps
        // its own type.
        activity.findViewById<View>(R.id.layers_laender_option_summer).performClick()
        idle(8)
        assertEquals(MobilityType.VELOLAND, mapViewModel.mobilityTypeLiveData.value)
        // The layers are compared as sets, so only which layers are shown counts, not their order.
        assertEquals(summerLayers.toSet(), mapLayers().toSet())
    }
}
