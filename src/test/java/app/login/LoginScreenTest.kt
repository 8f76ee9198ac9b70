/*
 * Robolectric tests that drive MapActivity through the Plus button, the onboarding and the login
 * form against a backend started once for the class. Each test starts logged out. logIn fills in
 * and sends the form, and waitFor polls until the token, an error dialog or a server answer shows
 * up. The tests cover a correct login and a wrong one, a wrong answer that arrives after the form
 * is gone, a session ended on the server that leads to a 401 and a login offer, and a local logout
 * that also ends the server session.
 */
package app.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.loader.ApiException
import app.loader.VoidLoader
import app.map.environment.EnvironmentCache
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.fragments
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.views
import ch.syritra.testing.AppTests.waitFor
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import http.HttpRequest
import org.robolectric.RuntimeEnvironment
import views.BottomRegisterView
import views.ErrorDialogFragment

/** J24/J25 through the screen: Plus button, onboarding, login form; a wrong password, a 401 and the logout. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTests.startBackend()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun loggedOut() {
        TokenStorage.clearToken()
        PlusDialogPrefs.get(context).clearStartFragment()
    }

    private fun environment() = EnvironmentCache.getEnvironmentManager(context)

    private fun clickPlus(activity: MapActivity) {
        val register = activity.findViewById<ViewGroup>(R.id.bottom_register_container)
        (0 until register.childCount).map { register.getChildAt(it) }.filterIsInstance<BottomRegisterView>()[1].performClick()
        idle(12)
    }

    /** Plus, the onboarding's login button, the form filled in and sent. */
    private fun logIn(activity: MapActivity, password: String) {
        clickPlus(activity)
        fragments(activity).filterIsInstance<PlusOnboardingFragment>().single()
            .requireView().findViewById<View>(R.id.plus_onboarding_button_login).performClick()
        idle()
        val form = fragments(activity).filterIsInstance<LoginFragment>().single().requireView()
        form.findViewById<EditText>(R.id.login_input_email).setText(AppTests.USER)
        form.findViewById<EditText>(R.id.login_input_password).setText(password)
        form.findViewById<View>(R.id.plus_login_button_login).performClick()
    }

    /**
     * On a timeout the failure message carries the error dialog's text, so it shows why no token
     * came.
     */
    private fun waitForToken(activity: MapActivity) = try { waitFor("token") { TokenStorage.getStoredToken(context) != null } }
        catch (e: AssertionError) { throw AssertionError("no token: ${errorText(activity)}") }

    /**
     * Joins every TextView that views() returns for each ErrorDialogFragment, separated by ", ".
     * With no dialog the result is an empty string.
     */
    private fun errorText(activity: MapActivity) = fragments(activity).filterIsInstance<ErrorDialogFragment>()
        .flatMap { f -> f.view?.let { views(it) } ?: emptyList() }.filterIsInstance<TextView>().joinToString { it.text }

    @Test
    fun theRightPasswordStoresTheTokenAndPlusOpensTheHub() {
        val activity = AppTests.launch().get()
        logIn(activity, AppTests.PASSWORD)
        waitForToken(activity)
        idle()
        // The login fragment must be gone or hidden before the second Plus tap is expected to open
        // the hub.
        assertTrue(fragments(activity).none { it is LoginFragment && it.visibleToUser })

        clickPlus(activity)
        assertTrue(fragments(activity).single { it is ParentTabsFragment }.isResumed)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val activity = AppTests.launch().get()
        logIn(activity, "falsch")
        // The server's own message must appear, and no token may be stored.
        waitFor("error dialog") { errorText(activity).contains("E-mail or password is wrong") }
        assertNull(TokenStorage.getStoredToken(context))
    }

    @Test
    fun aWrongPasswordAnsweredAfterTheFormIsClosedShowsNothing() {
        val activity = AppTests.launch().get()
        logIn(activity, "falsch")
        val form = fragments(activity).filterIsInstance<LoginFragment>().single()
        // commitNow removes the form synchronously, before the login answer arrives. Afterwards no
        // error text may appear.
        form.parentFragmentManager.beginTransaction().remove(form).commitNow()
        idle()
        assertTrue(errorText(activity).isEmpty())
    }

    @Test
    fun a401FromToursLogsOutAndOffersTheLogin() {
        val activity = AppTests.launch().get()
        logIn(activity, AppTests.PASSWORD)
        waitForToken(activity)
        idle()
        // the session ends on the server (as by a logout elsewhere): the Tours tab's request gets a 401
        VoidLoader(HttpRequest(environment().logoutUrl()).apply { addHeader("Authorization", TokenStorage.getStoredToken(context)) }).load()
        clickPlus(activity)
        // Both must hold together: the token is cleared and an error dialog is shown.
        waitFor("logout") { TokenStorage.getStoredToken(context) == null && errorText(activity).isNotEmpty() }
        fragments(activity).filterIsInstance<ErrorDialogFragment>().first().requireView()
            .findViewById<View>(R.id.info_dialog_fragment_button).performClick()
        idle()
        // Tapping the dialog's button must leave the login form resumed.
        assertTrue(fragments(activity).single { it is LoginFragment }.isResumed)
    }

    @Test
    fun logoutEndsTheSessionOnTheServerAndClearsTheToken() {
        val activity = AppTests.launch().get()
        logIn(activity, AppTests.PASSWORD)
        waitForToken(activity)
        idle()
        // Kept before the local logout so the old token can still be sent to the server
        // afterwards.
        val token = TokenStorage.getStoredToken(context)
        // what a Plus screen hands on when its request is refused
        activity.handleUnauthorized(ApiException(401, null), true)
        idle()
        assertNull(TokenStorage.getStoredToken(context))
        assertTrue(errorText(activity).isNotEmpty())
        val tours = HttpRequest(environment().myToursOverviewUrl()).apply { addHeader("Authorization", token) }
        // A successful load gives no exception and the polling goes on. It ends once the old token
        // gets a 401, which shows the logout reached the server.
        waitFor("the server's logout") { runCatching { VoidLoader(tours).load() }.exceptionOrNull().let { it is ApiException && it.statusCode == 401 } }
    }
}
