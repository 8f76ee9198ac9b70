/*
 * Drives the main map screen under Robolectric through the jobs listed in the class comment, with
 * each test starting from AppTests.launch. The class-level setup starts the backend once. Three
 * helpers do the shared work: frames advances virtual time and draws the window so the drawer's
 * slide progresses, sheets reads the types of the bottom sheets hosted as fragments, and clickRow
 * finds a drawer row by its visible text and clicks its nearest clickable ancestor. Tests that
 * restart the activity depend on state kept outside it, such as preferences and the map position,
 * so their order of launch, pause/stop/destroy and relaunch matters.
 */
package ch.syritra.map

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetType
import ch.syritra.R
import ch.syritra.ShowHtmlActivity
import ch.syritra.legend.MainLegendActivity
import ch.syritra.views.ScaleView
import ch.syritra.views.map.ChmobMapView
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.launch
import ch.syritra.testing.AppTests.views
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs of the main screen's shell, each from the launcher start as the user meets them:
 * J3 the drawer behind the burger button and its items (J6 the imprint page they open), J2 the sheet stack (back, recreation),
 * J1 the map's position kept over a restart, J8 the service status, J9 the "what's new" sheet once per version.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    /**
     * AppTests.startBackend runs once for the whole class, before any test launches the activity.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    /** Virtual time goes on and the screen is drawn, which runs the drawer's slide. */
    private fun frames(activity: Activity) = repeat(8) {
        // Each pass moves virtual time with idle(1) and then draws the decor view into a new
        // bitmap of its current size, and the drawing is what advances the drawer's slide.
        // createBitmap rejects a zero width or height, so the window must already be laid out
        // before this runs.
        idle(1)
        val root = activity.window.decorView
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Keeps fragment-manager order and drops every fragment that is not a sheet host, so last() is
     * the most recently added sheet.
     */
    private fun sheets(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetHostFragment>().map { it.sheetType }

    private fun clickRow(activity: Activity, text: String) {
        val drawer = activity.findViewById<View>(R.id.navigation_drawer)
        // Matches a drawer TextView by its exact text, then walks up the parent chain to the first
        // view with a click listener, because the label itself is not the view that takes the
        // click. Either first call throws NoSuchElementException when nothing matches.
        views(drawer).filterIsInstance<TextView>().first { it.text.toString() == text }
            .let { generateSequence(it as View) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }
            .performClick()
        // Lets work posted by the click run before the caller checks what the click did.
        idle(2)
    }

    @Test
    fun theBurgerButtonOpensTheDrawerWhoseItemsOpenTheirScreens() {
        val activity = launch().get()
        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val drawer = activity.findViewById<View>(R.id.navigation_drawer)
        // The drawer is closed at launch, so the open state checked next can only come from the
        // button click.
        assertFalse(drawerLayout.isDrawerOpen(drawer))

        activity.findViewById<View>(R.id.map_button_chmob).performClick()
        frames(activity)
        assertTrue(drawerLayout.isDrawerOpen(drawer))
        assertTrue(activity.findViewById<TextView>(R.id.footer_app_info).text.contains("5.0.0"))

        clickRow(activity, activity.getString(R.string.title_legend))
        // nextStartedActivity takes the recorded intent off Robolectric's queue, so each row click
        // is checked against the screen that click started.
        assertEquals(MainLegendActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // J6: imprint and safety open the HTML screen with their page
        clickRow(activity, activity.getString(R.string.menu_row_type_info_imprint))
        val imprint = shadowOf(activity).nextStartedActivity
        assertEquals(ShowHtmlActivity::class.java.name, imprint.component!!.className)
        // Replays the imprint intent into a real ShowHtmlActivity, so its title and the page it
        // loads can be checked.
        val html = Robolectric.buildActivity(ShowHtmlActivity::class.java, imprint).setup().get()
        assertEquals(html.getString(R.string.title_about), html.findViewById<TextView>(R.id.list_html_title).text.toString())
        val url = shadowOf(html.findViewById<WebView>(R.id.list_html_content)).lastLoadedUrl
        assertTrue(html.assets.open(url.removePrefix("file:///android_asset/")).readBytes().isNotEmpty())
    }

    @Test
    fun aSheetOpensBackClosesItAndItSurvivesRecreation() {
        val controller = launch()
        var activity = controller.get()
        activity.findViewById<View>(R.id.map_button_layers).performClick()
        idle()
        // The layers button adds a MAP_LAYER_SETTINGS sheet host as the newest fragment.
        assertEquals(BottomSheetType.MAP_LAYER_SETTINGS, sheets(activity).last())

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Checks membership rather than an empty list, because back only has to remove this sheet.
        assertFalse(BottomSheetType.MAP_LAYER_SETTINGS in sheets(activity))

        activity.findViewById<View>(R.id.map_button_layers).performClick()
        idle()
        // recreate builds a new activity, so the reference is fetched again. The restored sheet
        // must be last and also shown, not merely present as a fragment.
        controller.recreate()
        idle()
        activity = controller.get()
        assertEquals(BottomSheetType.MAP_LAYER_SETTINGS, sheets(activity).last())
        assertTrue(activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetHostFragment>().last().view!!.isShown)
    }

    @Test
    fun whatsNewShowsOncePerVersion() {
        // as after a fresh install (the preferences object outlives an earlier test's start in this process)
        MapPreferences[RuntimeEnvironment.getApplication()].updateInfoVersionShown = 0
        // With the stored version reset to 0, the first launch counts as a new version and adds
        // UPDATE_INFO. The second launch, after destroy, expects none, so the first launch has to
        // record the shown version.
        val first = launch()
        assertTrue(BottomSheetType.UPDATE_INFO in sheets(first.get()))
        first.pause().stop().destroy()
        val second = launch()
        assertFalse(BottomSheetType.UPDATE_INFO in sheets(second.get()))
    }

    @Test
    fun theServiceStatusShowsItsDotUntilTheMessageIsRead() {
        val activity = launch().get()
        val dot = activity.findViewById<View>(R.id.status_info_dot)
        // The dot is visible at launch while the status message is still unread.
        assertTrue(dot.isShown)

        activity.findViewById<View>(R.id.map_button_chmob).performClick()
        frames(activity)
        // The status button lives in the drawer, so the drawer is opened and slid in before the
        // click.
        activity.findViewById<View>(R.id.status_info_button).performClick()
        idle(2)
        val message = "Because of maintenance, login is not possible on Monday from 6 to 8 am."
        // Searches the latest dialog's view tree for the exact message text. Once that dialog is
        // shown, the dot on the main screen must be hidden.
        assertTrue(views(ShadowDialog.getLatestDialog().window!!.decorView).any { it is TextView && it.text.toString() == message })
        assertFalse(dot.isShown)
    }

    @Test
    fun theMapComesBackWhereItWasLeft() {
        val first = launch()
        val map = first.get().findViewById<ChmobMapView>(R.id.map_view)
        val start = map.mapPosition
        // Moves the map without animation to a fixed EPSG:2056 point at another zoom, so the
        // position read back differs from the start.
        map.setMapPosition(MapPosition(Coord(CoordinateSystemIdentifiers.EPSG2056(), 2_614_000.0, 1_167_000.0, 0.0), 25_000.0), false)
        val left = map.mapPosition
        assertNotEquals(start, left)
        first.pause().stop().destroy()
        // The relaunched map must report a position equal to the one left before destroy.
        assertEquals(left, launch().get().findViewById<ChmobMapView>(R.id.map_view).mapPosition)
    }

    @Test
    fun theScaleShowsADistanceThatFollowsTheZoom() {
        val activity = launch().get()
        val scale = activity.findViewById<ScaleView>(R.id.scale)
        // Reads the private label field by reflection on each call. The cast allows null, and the
        // launch value is asserted non-null.
        fun label() = ScaleView::class.java.getDeclaredField("label").apply { isAccessible = true }.get(scale) as String?
        val start = label()
        assertNotNull(start)
        activity.findViewById<ChmobMapView>(R.id.map_view)
            .setMapPosition(MapPosition(Coord(CoordinateSystemIdentifiers.EPSG2056(), 2_600_000.0, 1_200_000.0, 0.0), 4_000.0), false)
        idle(1)
        // After one idle, zooming to 4 000 must have changed the label from its launch value.
        assertNotEquals(start, label())
    }
}
