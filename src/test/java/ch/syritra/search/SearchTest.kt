package ch.syritra.search

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.testing.AppTests
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J13 from the main screen: the search button, a typed term, and the results on the stand-in's data:
 * a place moves the map there, a route opens its detail.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    private fun texts(activity: MapActivity) = AppTests.views(activity.findViewById(R.id.bottom_sheet_container))
        .filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * The EditText is skipped because it holds the typed term, which for "Zug" equals the result
     * text.
     */
    private fun row(activity: MapActivity, text: String) = AppTests.views(activity.findViewById(R.id.bottom_sheet_container))
        .firstOrNull { it is TextView && it !is EditText && it.isShown && it.text.toString() == text }

    private fun search(activity: MapActivity, term: String, result: String) {
        activity.findViewById<EditText>(R.id.search_input).setText(term)
        // new results come in above the rows shown before, so the list goes back to its top
        val results = activity.findViewById<RecyclerView>(R.id.search_result_recycler_view)
        // Scrolls to the top on every poll, since results can arrive after an earlier poll.
        AppTests.waitFor("the result $result") { results.scrollToPosition(0); row(activity, result) != null }
        // Walks up from the result text to the row that handles the click.
        generateSequence(row(activity, result)) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() }.performClick()
        AppTests.idle()
    }

    @Test
    fun aPlaceMovesTheMapAndARouteOpensItsDetail() {
        val activity = AppTests.launchWithBaseData().get()
        activity.findViewById<View>(R.id.map_button_search).performClick()
        AppTests.idle()

        search(activity, "Zug", "Zug")
        val center = activity.getMapCenter()
        // Map centre within 1.0 of the expected coordinates on each axis.
        assertEquals(681500.0, center.x.toDouble(), 1.0)
        assertEquals(224600.0, center.y.toDouble(), 1.0)

        // The second search replaces the term in the same input.
        search(activity, "Rigi", "Rigi-Höhenweg")
        AppTests.waitFor("the route's detail") { AppTests.fragments(activity).any { it is routedetail.RouteDetailParentFragment && it.isVisible } }
        AppTests.waitFor("the route's text") { "On the way between Rigi Kaltbad and Rigi Scheidegg." in texts(activity) }
    }
}
