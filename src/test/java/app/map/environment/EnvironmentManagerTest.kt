package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import org.junit.Assert.assertEquals
import org.junit.Test

class EnvironmentManagerTest {
    private val backend = ProxyBackend(
        "http://dev.test/api/", "http://prod.test/api/", "http://int.test/api/",
        "http://dev.test/static/", "http://int.test/static/", "http://prod.test/static/",
        "login", "logout", "weblogin", "tours", "tours/", "tours/empty", "availability", "availability/debug",
        "tracks/debug", "tracks/", "detours", "legend/disclaimer_de.html", "legend/disclaimer_en.html",
        "legend/disclaimer_fr.html", "legend/disclaimer_it.html", "legend/signs_de.html", "http://cdn.test/signs_en.pdf",
        "legend/signs_fr.html", "legend/signs_it.html", "wispo/", "routes/detail/", "layers/updates",
        "crosscountry.geojson", "config",
    )
    private val config = EnvironmentConfig(SwisstopoEnvironment("http://web.test/", "http://geo.test/", "detour", "ios", "android"), backend)

    @Test
    fun urlsFollowTheBackendTypeAndLanguage() {
        val manager = EnvironmentManager.environment(config, true, "fr", BackendType.INT)
        assertEquals("http://int.test/api/", manager.proxyBaseUrl())
        assertEquals("http://int.test/static/", manager.staticBaseUrl())
        assertEquals("http://int.test/api/tracks/55", manager.recordedTrackUrl(55))
        assertEquals("http://int.test/api/routes/detail/12?activityType=2&segmentNumber=3", manager.cyraRoUrl(12, 3, MobilityType.VELOLAND))
        assertEquals("http://cdn.test/signs_en.pdf", manager.legendConventionalSignsUrl("en"))
        assertEquals(
            "http://web.test/tour/8/edit?webToken=a%2Bb&lang=fr&client=android&activity=wanderland&E=2600000&N=1200000&zoom=9",
            manager.webEditTourUrl("a+b", 8, SwissCoordinate(2_600_000f, 1_200_000f, null), 9, MobilityType.WANDERLAND),
        )
        assertEquals("http://prod.test/api/tours/", EnvironmentManager.environment(config, true, "de", BackendType.PROD).myTourDetailUrl(null))
    }
}
