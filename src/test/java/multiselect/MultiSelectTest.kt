/*
 * Simulates a map tap on two overlapping hiking routes by calling the activity's onTourClicked
 * with route stages the MapViewModel can resolve. It then works through the bottom sheet
 * container: it waits for both route titles in the multi-select sheet, clicks the second one's
 * row, and checks that a route-detail sheet with that title follows. Visible views are reread from
 * the container on each check, since the sheets replace each other.
 */
package multiselect

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetType
import ch.syritra.R
import ch.syritra.extensions.getLocalizedText
import ch.syritra.map.MapViewModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.RouteStageInfo
import ch.syritra.shared.map.SwissCoordinate
import ch.syritra.testing.AppTests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J22: a map tap on two overlapping routes lists both in the multi-select sheet; choosing one opens its detail.
 */
@RunWith(RobolectricTestRunner::class)
class MultiSelectTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    @Test
    fun overlappingRoutesAreListedAndOneOpensItsDetail() {
        val activity = AppTests.launch().get()
        // Two hiking routes of the metadata the app holds, as the map's touch handler reports them.
        val mapViewModel = ViewModelProvider(activity)[MapViewModel::class.java]
        // Probes route numbers 1 to 60 one at a time and keeps the first two that resolve to a
        // route; titles[1] below needs at least two of them.
        val stages = (1..60).map { RouteStageInfo(MobilityType.WANDERLAND, it, null, 0f) }
            .filter { mapViewModel.findRoutesAndStages(listOf(it)).isNotEmpty() }.take(2)
        // Titles keep the order findRoutesAndStages returns; the wait below uses containsAll, so
        // the order shown in the sheet does not matter there.
        val titles = mapViewModel.findRoutesAndStages(stages).map { it.route.title.getLocalizedText(activity)!! }
        activity.onTourClicked(ArrayList(stages), null, SwissCoordinate(2666000f, 1211000f, 0f), 12f)
        fun shown() = AppTests.views(activity.findViewById(R.id.bottom_sheet_container)).filterIsInstance<TextView>().filter { it.isShown }
        AppTests.waitFor("both routes") { shown().map { it.text.toString() }.containsAll(titles) }
        assertEquals(BottomSheetType.MULTI_SELECT, AppTests.fragments(activity).filterIsInstance<MultiSelectFragment>().single().sheetType)

        // The title TextView may carry no listener itself, so the walk starts at it and goes up
        // its parents to the first view with a click listener, which is the view that takes the
        // tap.
        generateSequence(shown().first { it.text.toString() == titles[1] } as View) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()
        AppTests.idle()
        assertEquals(BottomSheetType.ROUTE_DETAIL, AppTests.fragments(activity).filterIsInstance<BottomSheetHostFragment>().last().sheetType)
        assertTrue(shown().any { it.id == R.id.bottom_sheet_title && it.text.toString() == titles[1] })
    }
}
