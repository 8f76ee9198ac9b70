package app.map.layers

import android.view.View
import android.view.ViewGroup
import ch.syritra.R
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ch.syritra.map.MapViewModel
import ch.syritra.shared.database.MobilityType

/**
 * J10: the map's layers button opens the map layers sheet; choosing an activity type there makes it the
 * map's mobility type, and the main screen's route-list register shows it.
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
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<MapLayersFragment>().firstOrNull())
        val cycling = activity.getString(R.string.activity_type_title_cycling)
        val grid = activity.findViewById<RecyclerView>(R.id.layers_laender_recycler_view)
        val item = (0 until grid.childCount).map { grid.getChildAt(it) }.first { cycling in texts(it) }
        item.performClick()
        idle(8)
        val mapViewModel = ViewModelProvider(activity)[MapViewModel::class.java]
        assertEquals(MobilityType.VELOLAND, mapViewModel.mobilityTypeLiveData.value)
        val register = activity.findViewById<ViewGroup>(R.id.bottom_register_container)
        assertTrue(texts(register).toString(), cycling in texts(register))
    }
}
