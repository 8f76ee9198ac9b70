/*
 * Walks TourFilterViewModel through creating, renaming and deleting one filter after login. It
 * uses a Retrofit TourFilterApi on the proxy base URL and the app's UserDatabaseHolder. Each step
 * sets the name with updateFilterName and then calls saveFilter, or calls deleteFilter, and rename
 * and delete both need editFilter first. The test waits on the view state because the work runs on
 * IO. After rename and after delete, myFilters in the user database is read so the local copy is
 * checked against the state.
 */
package ch.syritra.plus.tour.tags

import android.content.Context
import androidx.compose.ui.text.input.TextFieldValue
import app.bottomsheet.Dispatchers
import app.loader.CachedFileLoader
import app.map.environment.EnvironmentCache
import app.map.environment.UserDatabaseHolder
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.waitFor
import com.squareup.moshi.Moshi
import network.AuthInterceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import tour.api.TourFilterApi

/** J35: a filter is created, renamed and deleted on the stand-in and in the user database. */
@RunWith(RobolectricTestRunner::class)
class TourFilterViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTests.startBackend()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun cacheDir() = CachedFileLoader.setCacheDir(context.cacheDir)

    @Test
    fun createsRenamesAndDeletesAFilter() {
        val environment = EnvironmentCache.getEnvironmentManager(context)
        AppTests.logIn(context)
        val api = Retrofit.Builder()
            .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor(context)).build())
            .baseUrl(environment.proxyBaseUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .build().create(TourFilterApi::class.java)
        val io = kotlinx.coroutines.Dispatchers.IO
        val holder = UserDatabaseHolder.getInstance(context)
        val viewModel = TourFilterViewModel(Dispatchers(io, io, kotlinx.coroutines.Dispatchers.Main), holder, api)
        // Drops filters without a name, so only named filters are compared.
        val names = { viewModel.viewState().value.filters.mapNotNull { it.name } }

        viewModel.updateFilterName(TextFieldValue("Sommer"))
        viewModel.saveFilter()
        waitFor("new filter") { names() == listOf("Sommer") }
        // The new filter must also be the only selected one.
        assertEquals("Sommer", viewModel.viewState().value.filters.single { it.isSelected }.name)

        viewModel.editFilter()
        viewModel.updateFilterName(TextFieldValue("Sommer 2026"))
        viewModel.saveFilter()
        // The rename counts as done only when the name has changed and edit mode has ended.
        waitFor("renamed filter") { names() == listOf("Sommer 2026") && !viewModel.viewState().value.isInEditMode }
        assertEquals(listOf("Sommer 2026"), holder.userDatabase.myFilters().map { it.name })

        viewModel.editFilter()
        viewModel.deleteFilter()
        waitFor("deleted filter") { names().isEmpty() }
        // Deleting the filter must remove it from the local database as well as from the view
        // state.
        assertEquals(0, holder.userDatabase.myFilters().size)
    }
}
