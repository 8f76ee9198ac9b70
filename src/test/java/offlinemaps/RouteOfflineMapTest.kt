/*
 * Drives the map screen under Robolectric to check that the offline item of a single stage, or of
 * a route's overview, saves one offline set per stage and that each set's region stays close to
 * its stage line. openLakesideTrail logs in, mounts storage, launches the activity, sets summer
 * and WANDERLAND, then clicks through the route register to the trail and presses its offline
 * item. download presses save, builds the download service from the intent that the click started,
 * and polls the offline manager until the expected number of sets report full progress. Each test
 * converts every set's single region to LV95 and compares its bounds with fixed coordinates.
 */
package offlinemaps

import android.Manifest
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.map.MapViewModel
import ch.syritra.map.Season
import ch.syritra.plus.offlinemaps.service.OfflineDownloadService
import ch.syritra.shared.database.MobilityType
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.waitFor
import ch.syritra.testing.AppTests.waitLong
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface
import io.ralmetra.offlinemap.offline.OfflineData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** J30 from the screen, logged in: a route's or a stage's offline item downloads the corridor along each stage's line through the service. */
@RunWith(RobolectricTestRunner::class)
class RouteOfflineMapTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTests.startBackend()
    }

    /**
     * Serves login, storage mounting, the permission grant and the shadow that records started
     * services.
     */
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Keeps only the views under the bottom sheet container that are currently shown, so hidden
     * sheets or tabs never match.
     */
    private fun shown(activity: MapActivity) = AppTests.views(activity.findViewById(R.id.bottom_sheet_container)).filter { it.isShown }

    /**
     * Matches the whole text exactly; a label that only contains the text does not count.
     */
    private fun hasText(activity: MapActivity, text: String) = shown(activity).any { it is TextView && it.text.toString() == text }

    /**
     * Takes the last matching label in the views' order, then climbs the parents to the first view
     * that has a click listener, because the label itself may not be clickable. Either step throws
     * NoSuchElementException when nothing matches.
     */
    private fun click(activity: MapActivity, text: String) =
        shown(activity).last { it is TextView && it.text.toString() == text }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }.performClick()

    /** Opens the hiking route Lakeside trail (two stages), on its first stage's tab or on its overview. */
    private fun openLakesideTrail(stageTab: Boolean): MapActivity {
        // Login and storage are set up before the launch, so the activity starts logged in and
        // with a place to store offline data.
        AppTests.logIn(context)
        AppTests.mountStorage(context.getExternalFilesDir(null)!!)
        val activity = AppTests.launchWithBaseData().get()
        // The season and mobility type are set on the activity's MapViewModel before the register
        // is opened, and idle lets the work they trigger settle.
        ViewModelProvider(activity)[MapViewModel::class.java].apply { setSeason(Season.SUMMER); setMobilityType(MobilityType.WANDERLAND) }
        idle()
        activity.findViewById<ViewGroup>(R.id.bottom_register_container).getChildAt(0).performClick()
        // The category label is read from the resources, so the lookup follows the string's
        // current wording.
        val national = activity.getString(R.string.sma_route_category_national)
        waitFor("route sections") { hasText(activity, national) }
        click(activity, national)
        waitFor("national routes") { hasText(activity, "Lakeside trail") }
        click(activity, "Lakeside trail")
        // The safe call covers the time before the route detail exists; the stage tab being shown
        // also means that the detail is open.
        waitFor("stage tab") { activity.findViewById<View>(R.id.route_detail_option_stage_clickable)?.isShown == true }
        // Without this click the detail stays on the route overview, whose offline item covers
        // every stage.
        if (stageTab) activity.findViewById<View>(R.id.route_detail_option_stage_clickable).performClick()
        waitLong("the offline item") { shown(activity).any { it.id == R.id.stage_detail_offline_item_button } }
        // If more than one offline button is shown, the last one in view order is pressed.
        shown(activity).last { it.id == R.id.stage_detail_offline_item_button }.performClick()
        idle()
        return activity
    }

    /** Saves the open selection, runs the download service and waits until [sets] offline sets are done. */
    private fun download(activity: MapActivity, sets: Int): Pair<ServiceController<OfflineDownloadService>, List<OfflineData>> {
        val save = activity.findViewById<TextView>(R.id.offline_map_selection_save_button)
        // Save is pressed only after it is both enabled and shown, so the click is not lost.
        waitLong("download button") { save.isEnabled && save.isShown }
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        save.performClick()
        idle()
        // Robolectric records startService instead of running it, so the test takes the recorded
        // intent and creates the service itself, with flags 0 and start id 1.
        val service = Robolectric.buildService(OfflineDownloadService::class.java, shadowOf(context).nextStartedService)
            .create().startCommand(0, 1)
        val repository = activity.offlineManager
        // The check passes only when exactly sets entries exist and each has a progress of 1.0. A
        // null list becomes empty, and a null progressSet fails the check.
        waitLong("download done") { runBlocking { repository.getOfflineData() }.orEmpty().let { d -> d.size == sets && d.all { it.progressSet?.progress == 1.0 } } }
        // The controller is returned so that each test can destroy the service when it ends.
        return service to runBlocking { repository.getOfflineData() }!!
    }

    /**
     * single() requires exactly one region per set; 2056 is the EPSG code of LV95, so x is the
     * east value and y the north value.
     */
    private fun lv95(set: OfflineData) = set.offlineRegions.single().positions.map { CoordinateConversionHelperInterface.independentInstance().convert(2056, it) }

    @Test
    fun aStageOfflineItemDownloadsTheCorridorAlongItsLine() {
        val activity = openLakesideTrail(stageTab = true)
        val (service, sets) = download(activity, 1)
        val set = sets.single()
        // The identifier of stage 1 of WANDERLAND route 1.
        assertEquals(RouteId(MobilityType.WANDERLAND, 1, 1).toIdentifier(), set.externalIdentifier)
        assertTrue(set.diskSpace > 0)
        // the stand-in's stage from Luzern (first point) to Küssnacht (last point), in LV95
        val region = lv95(set)
        val (west, east) = region.minOf { it.x } to region.maxOf { it.x }
        val (south, north) = region.minOf { it.y } to region.maxOf { it.y }
        // Each point must lie inside the box. For example, x = 2 666 180 needs west ≤ 2 666 180 ≤
        // east.
        for ((x, y) in listOf(2_666_180.0 to 1_211_280.0, 2_676_000.0 to 1_215_600.0)) assertTrue("$x/$y in $region", x in west..east && y in south..north)
        // a corridor around the line, less than a kilometre wider on each side
        assertTrue("$region", west > 2_665_180 && east < 2_677_000 && south > 1_210_280 && north < 1_216_600)
        service.destroy()
    }

    @Test
    fun aRouteOverviewsOfflineItemDownloadsOneCorridorPerStage() {
        val activity = openLakesideTrail(stageTab = false)
        val (service, sets) = download(activity, 2)
        // Stage ids 1 and 2 of route 1; the sets are compared as sets, so their order does not
        // matter.
        val stageIds = listOf(1L, 2L).map { RouteId(MobilityType.WANDERLAND, 1, it).toIdentifier() }
        assertEquals(stageIds.toSet(), sets.map { it.externalIdentifier }.toSet())
        // the first stage ends at Küssnacht, where the second begins: one corridor each, meeting there
        val (first, second) = stageIds.map { id -> lv95(sets.single { it.externalIdentifier == id }) }
        // The line at 2 667 000 lies 820 m east of the first stage's start at 2 666 180. The first
        // corridor must reach west of it, and the second must stay wholly east of it.
        assertTrue(first.minOf { it.x } < 2_667_000 && second.minOf { it.x } > 2_667_000)
        service.destroy()
    }
}
