package offlinemaps.data

import android.content.Context
import app.map.environment.MapConfigCache
import ch.syritra.shared.map.LayerFactory
import ch.syritra.testing.AppTests
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import io.ralmetra.mapscore.shared.map.layers.tiled.SwissTileGrid
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.offlinemap.offline.loader.OfflineDataLoader
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J28: an area is downloaded through the repository into the offline engine, from the stand-in's tiles, served back to the map's loader, and deleted again. */
@RunWith(RobolectricTestRunner::class)
class OfflineDataRepositoryTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun anAreaIsDownloadedListedWithItsSizeAndDeleted() = runBlocking {
        val repository = AppTests.offlineRepository(context)
        repository.initializeOfflineManager(context)
        // the cross-country trails' GeoJSON, whose headers the update check of a cross-country layer reads
        assertTrue(crossCountryGeoJsonRequest(repository).headers()["Last-Modified"] != null)

        // a 150 m square near Bern, in LV03 like the selection on the map
        val lv03 = CoordinateSystemIdentifiers.EPSG21781()
        val rect = RectCoord(Coord(lv03, 600_000.0, 200_150.0, 0.0), Coord(lv03, 600_150.0, 200_000.0, 0.0))
        repository.downloadRectangleForId("rect-1", rect, hashSetOf(), null)

        var sets = repository.getOfflineData()!!
        // Polls up to 400 × 25 ms = 10 s. It stops sleeping once "rect-1" has no download state
        // and no set has progress. It never fails by itself; the assertions below do.
        repeat(400) {
            if (repository.downloadStatesFlow.value.containsKey("rect-1") || sets.any { it.progressSet != null }) {
                Thread.sleep(25)
                sets = repository.getOfflineData()!!
            }
        }
        val set = sets.single()
        assertEquals("rect-1", set.externalIdentifier)
        assertTrue("${repository.downloadStatesFlow.value} $set", set.diskSpace > 0)
        assertEquals(set.diskSpace, repository.getUsedDiskSpace())
        // A finished download either drops its state or leaves it as Downloaded.
        assertTrue(repository.downloadStatesFlow.value["rect-1"].let { it == null || it is DownloadStatus.Downloaded })

        // a base map tile of the square (LV95 = LV03 + 2000000/1000000) comes from the store, as the map's offline loader asks for it
        val base = LayerFactory.getDownloadInfoForLayerTypes(MapConfigCache.getMapConfigManager(context), hashSetOf()).first().layerConfig
        // The first tile of the square's LV95 bounds at the base layer's deepest zoom.
        val (x, y) = SwissTileGrid.tilesIn(2_600_000.0, 1_200_000.0, 2_600_150.0, 1_200_150.0, base.maxZoomLevel).first()
        val url = base.tileUrl(base.maxZoomLevel, x, y)
        val served = OfflineDataLoader(repository.offlineManager).loadData(url, null)
        assertEquals(LoaderStatus.OK, served.status)
        // Rewound before reading, so the whole buffer up to its capacity is copied, whatever
        // position the loader left.
        val bytes = ByteArray(served.data!!.capacity()).also { served.data!!.rewind(); served.data!!.get(it) }
        assertArrayEquals(OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes(), bytes)

        repository.refreshOfflineSets(setOf("rect-1"))
        assertTrue(repository.getOfflineData()!!.isEmpty())
        assertEquals(0L, repository.getUsedDiskSpace())
        // After the set is removed, the store no longer serves its tile URL.
        assertNull(repository.getDataByUrl(url))
    }
}
