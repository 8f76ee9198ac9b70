package poi.detail

import ch.syritra.R
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.launch
import ch.syritra.testing.AppTests.texts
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
 * J17: a POI chosen on the map's POI layer opens the POI detail sheet with the stand-in's detail of it.
 */
@RunWith(RobolectricTestRunner::class)
class PoiDetailTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    @Test
    fun aPoiOpensItsDetail() {
        val activity = launch().get()
        val hotel = Poi(101, PoiCategory.UEBERNACHTEN, arrayListOf(PoiSubcategory.UEBERNACHTEN_HOTEL),
            hashMapOf("de" to "Hotel Seeblick"), "http://127.0.0.1:8765/v1/poi/101/detail.json", null, null, 2666480, 1211430)
        activity.selectPoi(hotel, false)
        idle(20)
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<PoiDetailFragment>().firstOrNull())
        val texts = texts(activity.findViewById(R.id.bottom_sheet_container))
        assertTrue(texts.toString(), texts.any { "Hotel Seeblick" in it })
        assertTrue(texts.toString(), texts.any { "Seestrasse 1" in it })
    }
}
