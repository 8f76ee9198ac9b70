package poi.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.standin.StandInServer
import ch.syritra.standin.keystore.AndroidKeyStoreProvider
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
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
        fun startBackend() {
            AndroidKeyStoreProvider.install()
            StandInServer.start(StandInServer.DEFAULT_PORT)
        }
    }

    @Test
    fun aPoiOpensItsDetail() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        idle(20)
        val hotel = Poi(101, PoiCategory.UEBERNACHTEN, arrayListOf(PoiSubcategory.UEBERNACHTEN_HOTEL),
            hashMapOf("de" to "Hotel Seeblick"), "http://127.0.0.1:8765/v1/poi/101/detail.json", null, null, 2666480, 1211430)
        activity.selectPoi(hotel, false)
        idle(20)
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<PoiDetailFragment>().firstOrNull())
        val texts = texts(activity.findViewById(R.id.bottom_sheet_container))
        assertTrue(texts.toString(), texts.any { "Hotel Seeblick" in it })
        assertTrue(texts.toString(), texts.any { "Seestrasse 1" in it })
    }

    private fun idle(times: Int) = repeat(times) { ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); Thread.sleep(50) }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        else -> emptyList()
    }
}
