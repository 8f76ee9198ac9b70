/*
 * Robolectric tests that open the map activity on the Luzern station POI and check the departures
 * sheet it brings up. Compose content is read through semantics: nodes() walks the unmerged tree
 * of every ViewRootForTest under a view, and composeTexts() flattens their Text properties. One
 * test waits for departure times, then calls the list's ScrollToIndex action on the last item and
 * expects the repository's items to gain departures. The other clicks the operating-days button
 * and looks for the loaded response's timetable period in the dialog.
 */
package ch.syritra.publictransport

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.lifecycle.ViewModelProvider
import app.departures2.DepartureListItem
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.PoiCategory
import ch.syritra.shared.database.PoiSubcategory
import ch.syritra.testing.AppTests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import publictransport.StationDeparturesFragment
import publictransport.StationOperatingDaysDialogFragment

/**
 * J18: a station tapped on the map's POI layer opens its departures sheet, which lists the next departures
 * that the stand-in computes for now; J18b: the header's operating-days button opens the operating days.
 */
@RunWith(RobolectricTestRunner::class)
class DeparturesScreenTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    /**
     * Of this POI, only the German name "Luzern" is checked below, against the station header.
     */
    private val luzern = Poi(201, PoiCategory.PUBLIC_TRANSPORT, arrayListOf(PoiSubcategory.PUBLIC_TRANSPORT_TRAIN),
        hashMapOf("de" to "Luzern"), "", 8505000L, 106L, 2666180, 1211280)

    /**
     * The semantics nodes of the Compose views under [view], once the window is drawn (a Compose view measures
     * and places what changed, such as a lazy list's new rows, when it is drawn; Robolectric draws nothing itself).
     */
    private fun nodes(view: View): List<SemanticsNode> {
        // Depth-first, each node before its children; the unmerged tree keeps every Text on its
        // own node.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val root = view.rootView
        // The bitmap only gives the draw a target of the root's size; nothing reads it afterwards.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        return AppTests.views(view).filterIsInstance<ViewRootForTest>().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun composeTexts(view: View) = nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /**
     * Selects the station and runs the looper so the departures sheet fragment is attached before
     * a test looks it up.
     */
    private fun openStation(): MapActivity {
        val activity = AppTests.launch().get()
        activity.selectPoi(luzern, false)
        AppTests.idle()
        return activity
    }

    @Test
    fun aStationShowsItsNextDepartures() {
        val activity = openStation()
        val sheet = AppTests.fragments(activity).filterIsInstance<StationDeparturesFragment>().single()
        val departureTime = Regex("\\d\\d:\\d\\d")
        // matches() needs the whole text to be a time such as 08:15, so longer texts that contain
        // a time do not count towards the three.
        AppTests.waitFor("departures") { composeTexts(sheet.requireView()).count { departureTime.matches(it) } >= 3 }
        val texts = composeTexts(sheet.requireView())
        assertTrue(texts.toString(), activity.getString(R.string.public_transport_poi_arrival_button) in texts)
        assertEquals("Luzern", activity.findViewById<TextView>(R.id.header_public_transport_station_name).text.toString())

        // Scrolled to its end, the list pages on to the next departures.
        val items = ViewModelProvider(sheet)[StationDeparturesViewModel::class.java].repository.items
        fun departures() = items.value.count { it is DepartureListItem.Departure }
        val firstPage = departures()
        // Index size - 1 is the last row; for example, 12 items scroll to index 11.
        nodes(sheet.requireView()).first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!(items.value.size - 1)
        // nodes() redraws on every poll, so rows added by the scroll get composed while the count
        // is retried.
        AppTests.waitFor("the next page") { nodes(sheet.requireView()).isNotEmpty() && departures() > firstPage }
    }

    @Test
    fun theOperatingDaysButtonShowsTheTimetablePeriod() {
        val activity = openStation()
        val button = activity.findViewById<View>(R.id.header_public_transport_station_operating_days)
        // Clicking before the listener is set would do nothing, so both conditions are awaited.
        AppTests.waitFor("operating days button") { button.visibility == View.VISIBLE && button.hasOnClickListeners() }
        button.performClick()
        AppTests.idle()
        val dialog = AppTests.fragments(activity).filterIsInstance<StationOperatingDaysDialogFragment>().single()
        val sheet = AppTests.fragments(activity).filterIsInstance<StationDeparturesFragment>().single()
        // Each !! and the single() call fail the test if the response, its data or exactly one
        // structured period is missing.
        val period = ViewModelProvider(sheet)[StationDeparturesViewModel::class.java].repository.responses.value!!.dataOrNull!!
            .structuredOperatingDays!!.single().timetablePeriod
        // The dialog draws in its own window, so its decor view is searched rather than the
        // activity's.
        val texts = composeTexts(dialog.requireDialog().window!!.decorView)
        assertTrue(texts.toString(), period in texts)
    }
}
