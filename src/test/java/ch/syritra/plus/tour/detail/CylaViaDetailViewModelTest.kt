package ch.syritra.plus.tour.detail

import android.content.Context
import app.bottomsheet.Dispatchers
import app.loader.CachedFileLoader
import app.loader.JsonLoader
import app.login.TokenStorage
import app.map.environment.EnvironmentCache
import app.map.environment.UserDatabaseHolder
import ch.syritra.plus.model.LoginRequestModel
import ch.syritra.plus.model.LoginRequestResultModel
import ch.syritra.standin.StandInServer
import ch.syritra.standin.keystore.AndroidKeyStoreProvider
import com.squareup.moshi.Moshi
import json.LocalAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import network.AppHeaders
import network.AuthInterceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import request.LoginRequest
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import tour.api.TourDetailApi
import tour.sync.TourUploadManager

/** J32: tour detail loads a tour of the stand-in; a renamed tour is saved to the server. */
@RunWith(RobolectricTestRunner::class)
class CylaViaDetailViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() {
            AndroidKeyStoreProvider.install()
            StandInServer.start(StandInServer.DEFAULT_PORT)
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun waitFor(what: String, check: () -> Boolean) {
        repeat(400) { if (check()) return; ShadowLooper.idleMainLooper(); Thread.sleep(25) }
        throw AssertionError("no $what")
    }

    @Test
    fun loadsRenamesAndSavesATour() = runBlocking {
        CachedFileLoader.setCacheDir(context.cacheDir)
        val environment = EnvironmentCache.getEnvironmentManager(context)
        val login = LoginRequest(environment.loginUrl(), LoginRequestModel("demo@example.com", "wanderweg"))
        with(AppHeaders) { login.addUserAgent() }
        TokenStorage.saveToken(context, JsonLoader(login, LoginRequestResultModel::class.java).load().token)
        val api = Retrofit.Builder()
            .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor(context)).build())
            .baseUrl(environment.proxyBaseUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(LocalAdapter()).build()))
            .build().create(TourDetailApi::class.java)
        val id = api.createTour(api.getEmptyTour().copy(name = "Uferweg")).identifier!!

        val io = kotlinx.coroutines.Dispatchers.IO
        val dispatchers = Dispatchers(io, io, kotlinx.coroutines.Dispatchers.Main)
        val holder = UserDatabaseHolder.getInstance(context)
        val viewModel = CylaViaDetailViewModel(holder, TourUploadManager(holder, api, CoroutineScope(io), dispatchers), api, dispatchers)
        viewModel.loadTour(context, id, false)
        waitFor("tour from the server") { viewModel.viewState.value.tourName == "Uferweg" }

        viewModel.setEditMode(true)
        viewModel.setTourName("Uferweg Nord")
        viewModel.saveTour()
        waitFor("saved tour") { !viewModel.isEditMode.value }
        viewModel.loadTour(context, id, true)
        waitFor("reloaded tour") { !viewModel.viewState.value.isLoading }
        assertEquals("Uferweg Nord", viewModel.viewState.value.tourName)
    }
}
