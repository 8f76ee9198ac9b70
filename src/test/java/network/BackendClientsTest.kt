/*
 * Builds network clients inside the test and calls, through them, the backend started once for the
 * whole class, so each check covers both the client setup and the served data. Content loaders
 * read availability, detours, route good-to-knows and winter status. TourDetailApi calls through
 * proxyApi are refused without a login token and succeed with one. The offline API lists the tile
 * resources of an area and the layer updates.
 */
package network

import android.content.Context
import app.loader.ApiException
import app.loader.CachedFileLoader
import app.loader.JsonLoader
import app.map.environment.EnvironmentCache
import app.request.UrlRequest
import app.taldaren.TaldarenLoader
import ch.syritra.detail.cyraro.models.GtkItemArrival
import ch.syritra.detail.cyraro.models.GtkItemDirection
import ch.syritra.plus.model.AvailabilityResponseModel
import ch.syritra.plus.model.WispoStatus
import ch.syritra.plus.offlinemaps.data.model.OfflineResourcesRequest
import ch.syritra.shared.database.MobilityType
import ch.syritra.testing.AppTests
import com.squareup.moshi.Moshi
import httpclient.ClientBuilders
import interceptor.ErrorInterceptor
import interceptor.UserAgentInterceptor
import json.LocalAdapter
import java.net.URL
import kotlinx.coroutines.runBlocking
import offline.api.OfflineResourcesApi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import tour.api.TourDetailApi

/**
 * The app's own clients fetch each endpoint's data from the backend stand-in, at the URLs of the
 * shipped environment config (port 8765), each client built the way the app builds it.
 */
@RunWith(RobolectricTestRunner::class)
class BackendClientsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the environment is resolved on first use; JUnit builds a new instance for each
     * test, so each test resolves it once.
     */
    private val environment by lazy { EnvironmentCache.getEnvironmentManager(context) }

    /**
     * Runs before each test so that CachedFileLoader writes into the Robolectric application's
     * cache directory.
     */
    @Before
    fun cacheDir() = CachedFileLoader.setCacheDir(context.cacheDir)

    /** NetworkModule.createClient + createRetrofit on the proxy base URL; [token] as AuthInterceptor sends it. */
    private fun <T> proxyApi(service: Class<T>, token: String? = null): T {
        // Application interceptors run in the order added, so the Authorization header added below
        // is already on the request whose response ErrorInterceptor sees.
        val builder = OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor(AppHeaders.userAgent))
            .addInterceptor(ErrorInterceptor())
            .addInterceptor(ServiceSingleton.createCacheInterceptor(context))
        // The token goes out as the header value exactly as given, with nothing prefixed here.
        token?.let { t -> builder.addInterceptor(Interceptor { it.proceed(it.request().newBuilder().header("Authorization", t).build()) }) }
        return Retrofit.Builder()
            .client(ClientBuilders.configure(builder, context).build())
            .baseUrl(environment.proxyBaseUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(LocalAdapter()).build()))
            .build()
            .create(service)
    }

    @Test
    fun contentLoadersReadAvailabilityDetoursGoodToKnowAndWinterStatus() = runBlocking {
        // AvailabilityViewModel's loader
        val request = UrlRequest(environment.availabilityUrl())
        // addUserAgent is an extension declared inside AppHeaders, so it is only callable with
        // AppHeaders as receiver.
        with(AppHeaders) { request.addUserAgent() }
        val availability = JsonLoader(request, AvailabilityResponseModel::class.java).load()
        assertFalse(availability.isLogindisabled)

        // the loader hands its result on through the main looper
        val umleitungen = TaldarenLoader.fetchUmleitungen(context).test()
        // Polls at most 400 times with 25 ms sleeps, about 10 s, idling the main looper each round
        // because the result only arrives once its posted task runs; single() below fails if
        // nothing came.
        repeat(400) { if (umleitungen.values().isEmpty()) { Thread.sleep(25); ShadowLooper.idleMainLooper() } }
        val detours = umleitungen.values().single()
        assertEquals("Umleitung Meggen", detours.single().title)
        assertTrue(detours.single().closedWayLine.isNotEmpty())

        val repository = MapDataRepository.getInstance(context)
        val groups = repository.getRouteDetail(MobilityType.WANDERLAND, 1, null).cyraRoGroups
        // The cast throws if a HINTS item is not a GtkItemDirection.
        assertEquals(listOf("Uferweg"), groups.single { it.subCategory == "HINTS" }.goodToKnows.map { (it as GtkItemDirection).title })
        assertTrue(groups.flatMap { it.goodToKnows }.any { it is GtkItemArrival })
        assertEquals(WispoStatus.OPEN, repository.getWispoData(601, MobilityType.WINTERWANDERN).status)
    }

    @Test
    fun plusCallsNeedTheLoginToken() = runBlocking {
        // fail() throws an AssertionError, not an ApiException, so it passes through the catch and
        // fails the test if the call succeeds.
        try {
            proxyApi(TourDetailApi::class.java).getEmptyTour()
            fail("a Plus call without token must fail")
        } catch (e: ApiException) {
            assertEquals(401, e.code)
        }

        // LoginFragment's loader
        val token = AppTests.logIn(context)

        val tours = proxyApi(TourDetailApi::class.java, token)
        val created = tours.createTour(tours.getEmptyTour().copy(name = "Seeweg"))
        assertEquals("Seeweg", created.name)
        // identifier!! needs the created tour to come back with an identifier.
        assertTrue(tours.deleteTour(created.identifier!!).isSuccessful)

        // the web login's token opens the web tour planner as the user
        var webToken: String? = null
        NetworkUtils.loadWebToken(context, { model, _ -> webToken = model?.webToken }, null)
        // The token arrives through the callback, so the test polls until it is set.
        AppTests.waitFor("the web token") { webToken != null }
        val page = URL(environment.webNewTourUrl(webToken!!, null, null, MobilityType.WANDERLAND)).readText()
        assertTrue(page, "Tour planner for ${AppTests.USER}" in page)
    }

    @Test
    fun offlineResourcesListTheTilesOfAnAreaAndTheLayerUpdates() = runBlocking {
        val api = proxyApi(OfflineResourcesApi::class.java)
        val resources = api.boxResources(OfflineResourcesRequest(listOf(listOf(33, 22, 6)), listOf("base")))
        // The tile given as 33, 22, 6 comes back in the path as 6/33/22, with the third number
        // first.
        assertTrue(resources.resources.getValue("base").single().url.endsWith("tiles/base/6/33/22.png"))
        assertTrue(resources.totalSizeInBytes > 0)
        assertTrue(api.loadLayerUpdates(environment.layerLastUpdatesUrl()).any { it.layerId == "Wanderland" })
    }
}
