/*
 * Builds SearchViewModel by hand on IO from a Retrofit search service on the environment's proxy
 * base URL, a MetadataRepository, and the app's user database holder. It records Engelberg as a
 * recent term, then searches for it in WANDERLAND mode. It polls until routes, a successful POI
 * request and the history are all in the collected view state, then checks each of them.
 */
package ch.syritra.search

import androidx.lifecycle.viewModelScope
import app.bottomsheet.Dispatchers
import app.map.environment.EnvironmentCache
import app.map.environment.UserDatabaseHolder
import app.metadata.MetadataApi
import app.metadata.MetadataPrefs
import app.metadata.MetadataRepository
import ch.syritra.search.model.SearchViewState
import ch.syritra.shared.database.MobilityType
import ch.syritra.testing.AppTests
import com.squareup.moshi.Moshi
import json.LocalAdapter
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import network.RequestState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import ui.search.SearchRepository
import ui.search.SearchService

/**
 * A search finds the shipped routes by place name and the stand-in's places, and keeps the term in
 * the history of the user database.
 */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    @Test
    fun searchFindsRoutesAndPlacesAndRemembersTheTerm() {
        val app = RuntimeEnvironment.getApplication()
        val io = kotlinx.coroutines.Dispatchers.IO
        // All three dispatcher slots get IO; the view-state collector in viewModelScope still runs
        // on the main looper that awaitUntil drives.
        val dispatchers = Dispatchers(io, io, io)
        val retrofit = Retrofit.Builder()
            .baseUrl(EnvironmentCache.getEnvironmentManager(app).proxyBaseUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(LocalAdapter()).build()))
            .build()
        // Every MetadataApi method throws an AssertionError naming it, so the metadata can only
        // come from the assets and the local cache directory.
        val noNetwork = Proxy.newProxyInstance(MetadataApi::class.java.classLoader, arrayOf(MetadataApi::class.java)) { _, m, _ ->
            throw AssertionError("unexpected metadata call ${m.name}")
        } as MetadataApi
        val metadata = MetadataRepository(
            app.assets, app.cacheDir.resolve("metadata-empty"), noNetwork, MetadataPrefs(app),
            CoroutineScope(SupervisorJob()), dispatchers,
        )
        val viewModel = SearchViewModel(
            UserDatabaseHolder.getInstance(app), SearchRepository(retrofit.create(SearchService::class.java), dispatchers),
            metadata, dispatchers,
        )
        var state: SearchViewState? = null
        viewModel.viewModelScope.launch { viewModel.viewState.collect { state = it } }

        // Stored before the search, so the wait below can also require a non-empty history.
        viewModel.addRecentSearch("Engelberg")
        viewModel.search("Engelberg", true, MobilityType.WANDERLAND)
        awaitUntil { state?.routes != null && state?.poiRequestState is RequestState.SuccessState && state!!.recentSearchTerms.isNotEmpty() }

        val done = state!!
        assertEquals(1, done.routes!!.first().route.routeId)
        val pois = (done.poiRequestState as RequestState.SuccessState).data
        // results!! fails the test if the places part of the answer has no result list.
        assertTrue(pois.places.results!!.any { it.attrs?.detail == "engelberg" })
        assertEquals("Engelberg", done.recentSearchTerms.first())
    }

    /**
     * Polls for up to 15 s of real time, running main-looper tasks between 20 ms sleeps; check()
     * throws IllegalStateException on timeout.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
