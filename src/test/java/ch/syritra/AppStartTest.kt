package ch.syritra

import android.app.Activity
import androidx.startup.InitializationProvider
import ch.syritra.testing.AppTests
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The start: the application that the manifest names is created, its component injects it, and
 * the first time the process comes to the foreground the base data of the current mobility type
 * (WANDERLAND on a first start) is fetched from the backend stand-in into files/metadata.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    @Test
    fun startInjectsTheApplicationAndFetchesTheBaseData() {
        val app = RuntimeEnvironment.getApplication() as SyriTraApplication
        // Non-null fields show that the component injected the application.
        assertNotNull(app.offlineScheduler)
        assertNotNull(app.metadataRepository.get())

        // the startup provider's part, which Robolectric leaves out: the process lifecycle follows the activities
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ch.syritra.androidx-startup")
        // the first started activity brings the process to the foreground
        Robolectric.buildActivity(Activity::class.java).setup()
        val routes = File(app.filesDir, "metadata/WANDERLAND.json")
        // The fetch runs in the background, so this polls for up to 30 s.
        val deadline = System.currentTimeMillis() + 30_000
        // Both the routes and the icons file must be written before the check.
        while (!(routes.exists() && File(app.filesDir, "metadata/WANDERLAND_icons.json").exists()) &&
            System.currentTimeMillis() < deadline) {
            // Work posted to the main thread runs only when the looper is idled here.
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertTrue("no base data in files/metadata", routes.exists())
        // Only the route ids are compared with the routes file in stubs/server.
        assertEquals(routeIds(File("stubs/server/data/routes/wanderland.json").readText()), routeIds(routes.readText()))
    }

    /**
     * Collects the routeId values of the top-level "routes" array as a set.
     */
    private fun routeIds(json: String): Set<Int> {
        val routes = JSONObject(json).getJSONArray("routes")
        return (0 until routes.length()).map { routes.getJSONObject(it).getInt("routeId") }.toSet()
    }
}
