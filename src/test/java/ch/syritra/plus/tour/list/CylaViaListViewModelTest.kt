/*
 * Runs CylaViaListViewModel against the backend after login, using a Retrofit client built the way
 * the comment describes the app's. A tour created directly through the API must appear in the view
 * state. createNewTour must then report its id in createdTourIdFlow and show that tour in the
 * list. The test body runs in runBlocking while the view model works on IO, so every check polls
 * with waitFor.
 */
package ch.syritra.plus.tour.list

import android.content.Context
import app.bottomsheet.Dispatchers
import app.loader.CachedFileLoader
import app.map.environment.EnvironmentCache
import app.tourlist.TourListTourItem
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.waitFor
import ch.syritra.shared.database.MobilityType
import com.squareup.moshi.Moshi
import json.LocalAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import network.AuthInterceptor
import network.RequestState
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import tour.api.TourDetailApi

/** J31: the Tours tab lists the user's tours from the stand-in's overview, and "draw" makes a new tour. */
@RunWith(RobolectricTestRunner::class)
class CylaViaListViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTests.startBackend()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Sets the loader's cache directory before each test, ahead of any code that loads cached
     * files.
     */
    @Before
    fun cacheDir() = CachedFileLoader.setCacheDir(context.cacheDir)

    @Test
    fun listsTheServersToursAndCreatesANewOne() = runBlocking {
        val environment = EnvironmentCache.getEnvironmentManager(context)
        AppTests.logIn(context)

        // the app's authorized client (NetworkModule: AuthInterceptor on the proxy base URL)
        val api = Retrofit.Builder()
            .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor(context)).build())
            .baseUrl(environment.proxyBaseUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(LocalAdapter()).build()))
            .build().create(TourDetailApi::class.java)
        // Seeds the server with a tour named Seeweg, built from the API's empty tour, so the list
        // has a known entry.
        api.createTour(api.getEmptyTour().copy(name = "Seeweg"))

        val io = kotlinx.coroutines.Dispatchers.IO
        // IO is passed as the first two dispatchers and Main as the third.
        val viewModel = CylaViaListViewModel(context, api, Dispatchers(io, io, kotlinx.coroutines.Dispatchers.Main))
        // A collector on IO subscribes to viewState for the whole test and is cancelled at the
        // end.
        val watcher = CoroutineScope(io).apply { launch { viewModel.viewState.collect {} } }
        viewModel.loadTours(context, showErrors = true, force = true)
        val tours = { viewModel.viewState.value.listItems.filterIsInstance<TourListTourItem>().map { it.tour.name } }
        waitFor("tour from the server") { "Seeweg" in tours() }

        viewModel.createNewTour(context, MobilityType.WANDERLAND)
        waitFor("new tour") { viewModel.createdTourIdFlow.value is RequestState.SuccessState }
        val id = (viewModel.createdTourIdFlow.value as RequestState.SuccessState).data
        viewModel.setSearchText("")
        waitFor("new tour in the list") { viewModel.viewState.value.listItems.any { it is TourListTourItem && it.tour.identifier == id } }
        // The list must hold at least the seeded tour and the new one, and loading must have
        // ended.
        assertTrue(tours().size >= 2)
        assertEquals(false, viewModel.viewState.value.isLoading)
        watcher.cancel()
    }
}
