package poi.detail

import android.view.View
import app.bottomsheet.BottomSheetManager
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.launch
import ch.syritra.testing.AppTests.texts
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.PoiCategory
import ch.syritra.shared.database.PoiSubcategory

/**
 * J17: a POI chosen on the map's POI layer opens the POI detail sheet with the stand-in's detail of it; only a station's
 * detail has the timetable buttons.
 */
@RunWith(RobolectricTestRunner::class)
class PoiDetailTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    private val hotel = Poi(101, PoiCategory.UEBERNACHTEN, arrayListOf(PoiSubcategory.UEBERNACHTEN_HOTEL),
        hashMapOf("de" to "Hotel Seeblick"), "http://127.0.0.1:8765/v1/poi/101/detail.json", null, null, 2666480, 1211430)

    @Test
    fun aPoiOpensItsDetail() {
        val activity = launch().get()
        activity.selectPoi(hotel, false)
        idle(20)
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<PoiDetailFragment>().firstOrNull())
        val texts = texts(activity.findViewById(R.id.bottom_sheet_container))
        assertTrue(texts.toString(), texts.any { "Hotel Seeblick" in it })
        assertTrue(texts.toString(), texts.any { "Seestrasse 1" in it })
    }

    @Test
    fun onlyAStationsDetailShowsTheTrainButtons() {
        val activity = launch().get()
        // The newest detail fragment, since a second detail opens later in the test.
        fun shown(id: Int) = activity.supportFragmentManager.fragments.filterIsInstance<PoiDetailFragment>().last()
            .requireView().findViewById<View>(id).isShown
        activity.selectPoi(hotel, false)
        idle(20)
        assertTrue(shown(R.id.poi_detail_address))
        assertFalse(shown(R.id.poi_sbb_exit_button_group))
        // the map opens a station's departures; its POI detail comes from the same sheet manager
        val station = Poi(201, PoiCategory.PUBLIC_TRANSPORT, arrayListOf(PoiSubcategory.PUBLIC_TRANSPORT_TRAIN),
            hashMapOf("de" to "Luzern"), "http://127.0.0.1:8765/v1/poi/201/detail.json", null, null, 2666180, 1211280)
        // Reads the private field fragmentNavigator by reflection. Renaming it breaks this test
        // only when it runs, not when it compiles.
        val sheets = MapActivity::class.java.getDeclaredField("fragmentNavigator").apply { isAccessible = true }.get(activity)
        (sheets as BottomSheetManager).showPoiDetail(activity, station, null)
        idle(20)
        // Only the station's detail shows the timetable group, which the hotel's lacked.
        assertTrue(shown(R.id.poi_sbb_exit_button_group))
    }
}
