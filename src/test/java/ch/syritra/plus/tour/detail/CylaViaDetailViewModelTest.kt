/*
 * Creates a tour on the backend through the Retrofit API, loads it into the tour detail view
 * model, renames it in edit mode, saves it and reloads it; a second test checks that starting the
 * upload manager twice uploads a local route only once. Each test sets the cache directory, gets
 * the environment and logs in before it builds the API, because the base URL comes from the
 * environment and AuthInterceptor adds the login's token. The view model and upload manager run
 * their work on IO, so the tests poll with waitFor and do not assert right after a call.
 */
package ch.syritra.plus.tour.detail

import android.content.Context
import app.bottomsheet.Dispatchers
import app.loader.CachedFileLoader
import app.loader.JsonLoader
import app.map.environment.EnvironmentCache
import app.map.environment.UserDatabaseHolder
import ch.syritra.plus.model.TourRequestResultModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.waitFor
import com.squareup.moshi.Moshi
import http.HttpRequest
import json.LocalAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import network.AuthInterceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import tour.api.TourDetailApi
import tour.sync.TourUploadManager

/** J32: tour detail loads a tour of the stand-in; a renamed tour is saved to the server. */
@RunWith(RobolectricTestRunner::class)
class CylaViaDetailViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTests.startBackend()
    }

    /**
     * The Robolectric application context, which the cache directory, the database holder and the
     * interceptor all use.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /** The tour service as the app builds it, with the login's token. */
    private fun tourApi(baseUrl: String) = Retrofit.Builder()
        .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor(context)).build())
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(LocalAdapter()).build()))
        .build().create(TourDetailApi::class.java)

    @Test
    fun loadsRenamesAndSavesATour() = runBlocking {
        CachedFileLoader.setCacheDir(context.cacheDir)
        val environment = EnvironmentCache.getEnvironmentManager(context)
        AppTests.logIn(context)
        val api = tourApi(environment.proxyBaseUrl())
        // The server's empty tour, copied with a new name, is posted; the !! fails the test if the
        // server returns no identifier.
        val id = api.createTour(api.getEmptyTour().copy(name = "Uferweg")).identifier!!

        val io = kotlinx.coroutines.Dispatchers.IO
        val dispatchers = Dispatchers(io, io, kotlinx.coroutines.Dispatchers.Main)
        val holder = UserDatabaseHolder.getInstance(context)
        // The view model and its upload manager share one api instance, so both reach the same
        // server with the same token.
        val viewModel = CylaViaDetailViewModel(holder, TourUploadManager(holder, api, CoroutineScope(io), dispatchers), api, dispatchers)
        viewModel.loadTour(context, id, false)
        // loadTour returns before the data arrives, so the test polls until the server's name
        // appears in the state.
        waitFor("tour from the server") { viewModel.viewState.value.tourName == "Uferweg" }

        viewModel.setEditMode(true)
        viewModel.setTourName("Uferweg Nord")
        viewModel.saveTour()
        // The test takes the end of edit mode as the sign that the save has finished.
        waitFor("saved tour") { !viewModel.isEditMode.value }
        viewModel.loadTour(context, id, true)
        // This waits for loading to end rather than for a name, so the assertion below fails on a
        // stale name instead of timing out.
        waitFor("reloaded tour") { !viewModel.viewState.value.isLoading }
        assertEquals("Uferweg Nord", viewModel.viewState.value.tourName)
    }

    @Test
    fun aPendingTourIsUploadedOnceWhenTheUploadIsStartedTwice() = runBlocking {
        CachedFileLoader.setCacheDir(context.cacheDir)
        val environment = EnvironmentCache.getEnvironmentManager(context)
        // The token is kept for the raw overview request below, which bypasses the interceptor.
        val token = AppTests.logIn(context)
        val api = tourApi(environment.proxyBaseUrl())
        val holder = UserDatabaseHolder.getInstance(context)
        // The route exists only in the local database, so the upload manager has it to upload.
        holder.userDatabase.createMyRoute(null, MobilityType.WANDERLAND, "Hangweg")

        val io = kotlinx.coroutines.Dispatchers.IO
        val uploads = TourUploadManager(holder, api, CoroutineScope(io), Dispatchers(io, io, kotlinx.coroutines.Dispatchers.Main))
        uploads.startUploading()
        // A second start right after the first must not cause a second upload of the same route.
        uploads.startUploading()
        // The test waits for the first upload result, and the 10-second timeout turns a hang into
        // a failure.
        withTimeout(10_000) { uploads.uploadResultsFlow.first() }
        val overview = JsonLoader(HttpRequest(environment.myToursOverviewUrl()).apply { addHeader("Authorization", token) },
            TourRequestResultModel::class.java).load()
        assertEquals(1, overview.tours.count { it.tourName == "Hangweg" })
        // The phone also keeps one row of that name: the upload did not add a second local copy.
        assertEquals(1, holder.userDatabase.myRoutesAndRecordedTracks().count { it.name == "Hangweg" })
    }
}
