/*
 * Builds a MetadataRepository on a cache directory the test never fills and a MetadataApi proxy
 * that throws on every call, so every result must come from the app's assets. It then lists the
 * WANDERLAND routes, looks up a stage by route and stage number together with its route's icon,
 * and searches by place name. The calls run inside runBlocking so they can suspend.
 */
package app.metadata

import app.bottomsheet.Dispatchers
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.RouteStageInfo
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Without downloaded base data the repository reads the routes and icons that the app ships, finds
 * stages with their route's icon and searches them by place name.
 */
@RunWith(RobolectricTestRunner::class)
class MetadataRepositoryTest {

    @Test
    fun routesComeFromTheBundledAssetsAndAreFoundAndSearched() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // All three dispatchers are the IO dispatcher, so no step waits on a main looper.
        val io = kotlinx.coroutines.Dispatchers.IO
        // Nothing here may reach the network: every service call fails the test.
        val service = Proxy.newProxyInstance(MetadataApi::class.java.classLoader, arrayOf(MetadataApi::class.java)) { _, m, _ ->
            throw AssertionError("unexpected network call ${m.name}")
        } as MetadataApi
        val repository = MetadataRepository(
            app.assets, app.cacheDir.resolve("metadata-empty"), service, MetadataPrefs(app),
            CoroutineScope(SupervisorJob()), Dispatchers(io, io, io),
        )

        val routes = repository.getRoutes(MobilityType.WANDERLAND)
        // The bundled WANDERLAND data holds exactly routes 1 and 35, in that order.
        assertEquals(listOf(1, 35), routes.map { it.route.routeId })

        // Route 1, stage 2 must resolve to that stage, which starts in Appenzell and carries the
        // same non-empty icon as route 1.
        val stage = repository.findRouteOrStage(RouteStageInfo(MobilityType.WANDERLAND, 1, 2, 0f))!!
        assertEquals(2, stage.route.stageId)
        assertEquals("Appenzell", stage.route.start)
        assertEquals(routes.first().icon, stage.icon)
        assertTrue(stage.icon.isNotEmpty())
        // A stage number the route lacks gives null, not the route itself.
        assertNull(repository.findRouteOrStage(RouteStageInfo(MobilityType.WANDERLAND, 1, 99, 0f)))

        // A lowercase query for "engelberg" must give route 1 as the first result and include its
        // stage 3.
        val found = repository.search("engelberg", true, MobilityType.WANDERLAND)
        assertEquals(1, found.first().route.routeId)
        assertTrue(found.any { it.route.stageId == 3 })
    }
}
