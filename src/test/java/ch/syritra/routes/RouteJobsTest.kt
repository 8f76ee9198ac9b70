/*
 * Robolectric tests that walk MapActivity through the hiking route screens. hiking() launches with
 * base data and switches the activity's MapViewModel to summer and WANDERLAND. It then opens the
 * first register and the national section, so every test starts on a list showing Lakeside trail.
 * texts() reads only shown TextViews in the bottom sheet, and click() presses the nearest ancestor
 * of a matching text that has a click listener. The tests cover the section list, the detail's
 * statistics with stage stepping and favourite order, and the path from a photo to the image
 * viewer intent.
 */
package ch.syritra.routes

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.map.MapViewModel
import ch.syritra.map.Season
import ch.syritra.shared.database.MobilityType
import ch.syritra.testing.AppTests
import ch.syritra.imageviewer.ImageViewerActivity
import ch.syritra.views.webgallery.WebGalleryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import routedetail.RouteGalleryFragment

/**
 * The route jobs from the main screen on the stand-in's hiking routes: J14 the activity register opens the route list,
 * J15 a row opens the route's detail with its stages and statistics, the stage tab steps to the next stage, and the
 * route's favourite then heads the list, J16 a route photo opens the gallery and the image viewer.
 */
@RunWith(RobolectricTestRunner::class)
class RouteJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    private fun hiking(): MapActivity {
        val activity = AppTests.launchWithBaseData().get()
        // Season and mobility type are set before the register is opened, so it lists hiking
        // routes.
        ViewModelProvider(activity)[MapViewModel::class.java].apply { setSeason(Season.SUMMER); setMobilityType(MobilityType.WANDERLAND) }
        AppTests.idle()
        // Which register opens depends on the container's child order.
        activity.findViewById<ViewGroup>(R.id.bottom_register_container).getChildAt(0).performClick()
        val national = activity.getString(R.string.sma_route_category_national)
        AppTests.waitFor("route sections") { national in texts(activity) }
        click(activity, national)
        AppTests.waitFor("national routes") { "Lakeside trail" in texts(activity) }
        return activity
    }

    /**
     * isShown drops hidden views, so texts inside them never count as shown.
     */
    private fun texts(activity: MapActivity) = AppTests.views(activity.findViewById(R.id.bottom_sheet_container))
        .filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun stageTitle(activity: MapActivity) =
        AppTests.views(activity.findViewById(R.id.stage_detail_title)).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * last() takes the last match in tree order; the parent walk throws NoSuchElementException if
     * no ancestor has a click listener.
     */
    private fun click(activity: MapActivity, text: String) =
        AppTests.views(activity.findViewById(R.id.bottom_sheet_container)).last { it is TextView && it.isShown && it.text.toString() == text }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }.performClick()

    @Test
    fun theRegisterOpensTheRouteListWithItsSections() {
        val activity = hiking()
        val shown = texts(activity)
        assertTrue(shown.toString(), activity.getString(R.string.sma_route_category_local) in shown)
        assertFalse(shown.toString(), "Krienser Rundweg" in shown)
    }

    @Test
    fun aRowOpensTheRouteDetailWhoseFavouriteHeadsTheList() {
        val activity = hiking()
        click(activity, "Lakeside trail")
        AppTests.waitFor("stages") { "Luzern → Küssnacht" in texts(activity) }
        assertTrue(texts(activity).toString(), activity.getString(R.string.legend_stat_suffixformat_kilometer, "20") in texts(activity))
        // Only a prefix is compared, the hours text plus a space, so the rest of that text may
        // vary.
        assertTrue(texts(activity).toString(), texts(activity).any { it.startsWith(activity.getString(R.string.legend_stat_suffixformat_hours, "5") + " ") })
        assertFalse(texts(activity).toString(), texts(activity).any { "Rorschach" in it })

        // The favourite set here is what moves the route ahead of the section label at the end.
        activity.findViewById<View>(R.id.map_button_favorite).performClick()
        // the stages tab shows the first stage, the next arrow the second
        activity.findViewById<View>(R.id.route_detail_option_stage_clickable).performClick()
        AppTests.idle()
        activity.findViewById<View>(R.id.stage_detail_next_stage).performClick()
        // The first title text, trimmed, must be the stage number 02, and some title text must
        // contain Arth-Goldau.
        AppTests.waitFor("the next stage") { stageTitle(activity).let { it.first().trim() == "02" && "Arth-Goldau" in it } }
        activity.onBackPressedDispatcher.onBackPressed()
        val national = activity.getString(R.string.sma_route_category_national)
        // The "in" check guards indexOf, which returns -1 for a missing route and would otherwise
        // pass the comparison.
        AppTests.waitFor("the favourite first") { texts(activity).let { "Lakeside trail" in it && it.indexOf("Lakeside trail") < it.indexOf(national) } }
    }

    @Test
    fun aRoutePhotoOpensTheGalleryAndTheImageViewer() {
        val activity = hiking()
        click(activity, "Lakeside trail")
        AppTests.waitFor("the route's photos") { AppTests.views(activity.findViewById(R.id.bottom_sheet_container)).any { it is WebGalleryView && it.isShown } }
        // The first view with a click listener inside any gallery view is the photo that gets
        // opened.
        AppTests.views(activity.findViewById<ViewGroup>(R.id.bottom_sheet_container)).filterIsInstance<WebGalleryView>()
            .flatMap { AppTests.views(it) }.first { it.hasOnClickListeners() }.performClick()
        AppTests.waitFor("the gallery") { AppTests.fragments(activity).any { it is RouteGalleryFragment && it.isVisible } }
        // The wait needs the click listener as well, not just the image view.
        AppTests.waitFor("a loaded photo") { AppTests.views(activity.findViewById(R.id.route_gallery_pager)).any { it.id == R.id.image && it.hasOnClickListeners() } }
        AppTests.views(activity.findViewById(R.id.route_gallery_pager)).first { it.id == R.id.image && it.hasOnClickListeners() }.performClick()
        // Robolectric records the intent instead of starting the viewer, so the test reads its
        // component and extras.
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, viewer.component!!.className)
        val urls = viewer.getStringArrayListExtra(ImageViewerActivity.EXTRA_IMAGE_URLS)!!
        assertTrue(urls.toString(), urls.single().endsWith("route-1.png"))
    }
}
