/*
 * Runs the login request against the local backend, which starts once per class, and checks how
 * TokenStorage keeps the token it returns. login() builds the request the login screen sends and
 * loads the answer into a result model. The first test saves the token and reads it back, clears
 * it, and then moves a plain-text token into storage. The second test expects a rejected password
 * to throw ApiException and to leave no token. Before each test, CachedFileLoader's cache
 * directory is set to the application's cache directory.
 */
package app.login

import android.content.Context
import app.loader.ApiException
import app.loader.CachedFileLoader
import app.loader.JsonLoader
import app.map.environment.EnvironmentCache
import ch.syritra.plus.model.LoginRequestModel
import ch.syritra.plus.model.LoginRequestResultModel
import ch.syritra.plus.model.RequestErrorModel
import ch.syritra.testing.AppTests
import com.squareup.moshi.Moshi
import network.AppHeaders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import request.LoginRequest

/** J25: the login request against the stand-in's users file, and the token kept encrypted in TokenStorage. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Runs once, before any test of the class, so every login() call has a server to reach.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTests.startBackend()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun cacheDir() = CachedFileLoader.setCacheDir(context.cacheDir)

    /** LoginFragment.attemptLogin's request. */
    private fun login(password: String): LoginRequestResultModel {
        // The URL comes from the environment config, so the request goes to whichever host that
        // config names.
        val url = EnvironmentCache.getEnvironmentManager(context).loginUrl()
        val request = LoginRequest(url, LoginRequestModel("demo@example.com", password))
        // addUserAgent is an extension declared in AppHeaders, so it can only be called inside
        // that object's scope; it must run before load() sends the request.
        with(AppHeaders) { request.addUserAgent() }
        // A failed HTTP status comes out of load() as an ApiException, which the second test
        // catches.
        return JsonLoader(request, LoginRequestResultModel::class.java).load()
    }

    @Test
    fun loginStoresTheTokenEncryptedAndLogoutClearsIt() {
        assertNull(TokenStorage.getStoredToken(context))
        val token = login("wanderweg").token
        TokenStorage.saveToken(context, token)
        // Reads the raw value under the prefs file and key that TokenStorage writes; the next line
        // requires it to differ from the token, so the token is not kept as plain text.
        val stored = context.getSharedPreferences("PREFS_NAME_PLUS", Context.MODE_PRIVATE).getString("ENCRIPTION_PREF", null)
        assertNotEquals(token, stored)
        assertEquals(token, TokenStorage.getStoredToken(context))

        TokenStorage.clearToken()
        assertNull(TokenStorage.getStoredToken(context))

        // a token of an older version, kept in plain text, moves into the encrypted store
        context.getSharedPreferences("card", Context.MODE_PRIVATE).edit().putString("cookie", token).commit()
        // The first read after the old plain-text entry is written must find it and return the
        // token; the next line checks that this read also removed the old entry, so the second
        // read can only come from the new store.
        assertEquals(token, TokenStorage.getStoredToken(context))
        assertNull(context.getSharedPreferences("card", Context.MODE_PRIVATE).getString("cookie", null))
        assertEquals(token, TokenStorage.getStoredToken(context))
    }

    @Test
    fun wrongPasswordAnswersWithTheServersMessage() {
        val error = assertThrows(ApiException::class.java) { login("falsch") }
        assertEquals(401, error.statusCode)
        // body() must be non-null here; the error JSON is parsed with a plain Moshi adapter into
        // the model that carries the server's message.
        val model = Moshi.Builder().build().adapter(RequestErrorModel::class.java).fromJson(error.body()!!)
        assertEquals("E-mail or password is wrong", model!!.message)
        // A rejected login must not leave a token behind.
        assertNull(TokenStorage.getStoredToken(context))
    }
}
