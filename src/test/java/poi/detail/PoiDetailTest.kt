/*
 * Robolectric tests that launch the map screen, select a POI and then read the views of the POI
 * detail sheet it opens. The backend is started once per class before any test runs. Each test
 * launches its own activity, lets pending work run with idle, and finds the PoiDetailFragment
 * through the fragment manager. The last test also drives the screen through a stop and restart
 * while keeping the same fragment.
 */
package poi.detail

import android.view.View
import android.view.ViewGroup
import app.bottomsheet.BottomSheetManager
import ch.syritra.R
import ch.syritra.imageviewer.ImageViewerActivity
import ch.syritra.map.MapActivity
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.launch
import ch.syritra.testing.AppTests.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    /**
     * The address checked later is not part of this object, so it can only come from the detail
     * loaded for this POI.
     */
    private val hotel = Poi(101, PoiCategory.UEBERNACHTEN, arrayListOf(PoiSubcategory.UEBERNACHTEN_HOTEL),
        hashMapOf("de" to "Hotel Seeblick"), "http://127.0.0.1:8765/v1/poi/101/detail.json", null, null, 2666480, 1211430)

    @Test
    fun aPoiOpensItsDetail() {
        val activity = launch().get()
        activity.selectPoi(hotel, false)
        idle(20)
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<PoiDetailFragment>().firstOrNull())
        // Texts are gathered from the whole bottom sheet container; passing them as the failure
        // message shows everything that was found.
        val texts = texts(activity.findViewById(R.id.bottom_sheet_container))
        assertTrue(texts.toString(), texts.any { "Hotel Seeblick" in it })
        assertTrue(texts.toString(), texts.any { "Seestrasse 1" in it })
    }

    @Test
    fun onlyAStationsDetailShowsTheTrainButtons() {
        val activity = launch().get()
        // last() is used because opening the station below can add a second detail fragment.
        // isShown is false when the view or any of its ancestors is hidden.
        fun shown(id: Int) = activity.supportFragmentManager.fragments.filterIsInstance<PoiDetailFragment>().last()
            .requireView().findViewById<View>(id).isShown
        activity.selectPoi(hotel, false)
        idle(20)
        assertTrue(shown(R.id.poi_detail_address))
        assertFalse(shown(R.id.poi_sbb_exit_button_group))
        // the map opens a station's departures; its POI detail comes from the same sheet manager
        val station = Poi(201, PoiCategory.PUBLIC_TRANSPORT, arrayListOf(PoiSubcategory.PUBLIC_TRANSPORT_TRAIN),
            hashMapOf("de" to "Luzern"), "http://127.0.0.1:8765/v1/poi/201/detail.json", null, null, 2666180, 1211280)
        // Reflection reads the private field by name, so renaming it breaks this test at runtime
        // rather than at compile time.
        val sheets = MapActivity::class.java.getDeclaredField("fragmentNavigator").apply { isAccessible = true }.get(activity)
        (sheets as BottomSheetManager).showPoiDetail(activity, station, null)
        idle(20)
        assertTrue(shown(R.id.poi_sbb_exit_button_group))
    }

    /** A service whose first photo has no author: the viewer gets each photo's own caption; after the screen was stopped
     *  and started again, the highlights are listed once. */
    @Test
    fun aServicesPhotoCaptionsAndHighlightsStayInPlace() {
        val screen = launch()
        val activity = screen.get()
        activity.selectPoi(Poi(601, PoiCategory.PLACE, arrayListOf(), hashMapOf("de" to "Aussichtspunkt Meggenhorn"),
            "http://127.0.0.1:8765/v1/poi/601/detail.json", null, null, 2671400, 1213000), false)
        idle(20)
        val detail = activity.supportFragmentManager.fragments.filterIsInstance<PoiDetailFragment>().last()
        // Index 1 is the second photo. The viewer still gets one caption per photo, with an empty
        // string for the first.
        detail.onImageClick(1)
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(listOf("", "Stand-in"), viewer.getStringArrayListExtra(ImageViewerActivity.EXTRA_IMAGE_DESCRIPTIONS))

        screen.pause().stop().restart().resume()
        idle(4)
        // Two rows means the restart did not add the highlights a second time to the view the
        // fragment already had.
        assertEquals(2, detail.requireView().findViewById<ViewGroup>(R.id.poi_highlights_list_layout).childCount)
    }
}
