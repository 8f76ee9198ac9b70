package app.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.cylavia.CylaViaListFragment
import app.loader.JsonLoader
import app.map.environment.EnvironmentCache
import app.offlinemaps.ui.OfflineMapsFragment
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.plus.model.LoginRequestModel
import ch.syritra.plus.model.LoginRequestResultModel
import ch.syritra.standin.StandInServer
import ch.syritra.standin.keystore.AndroidKeyStoreProvider
import java.util.concurrent.TimeUnit
import network.AppHeaders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import request.LoginRequest
import views.BottomRegisterView

/** J24 and J26: the Plus button on the main screen opens the onboarding without a token, the Plus hub with one. */
@RunWith(RobolectricTestRunner::class)
class PlusTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            AndroidKeyStoreProvider.install()
            // kept running for the whole run: the loaders' pooled connections to it stay valid
            StandInServer.start(StandInServer.DEFAULT_PORT)
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun idle(steps: Int) = repeat(steps) { ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); Thread.sleep(50) }

    private fun clickPlus(): MapActivity {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MapActivity::class.java, launch).setup().get()
        idle(20)
        val register = activity.findViewById<ViewGroup>(R.id.bottom_register_container)
        val buttons = (0 until register.childCount).map { register.getChildAt(it) }.filterIsInstance<BottomRegisterView>()
        buttons[1].performClick()
        idle(12)
        return activity
    }

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun fragments(activity: FragmentActivity) = fragments(activity.supportFragmentManager)

    @Test
    fun withoutATokenPlusShowsTheOnboarding() {
        val activity = clickPlus()
        val onboarding = fragments(activity).filterIsInstance<PlusOnboardingFragment>().single()
        assertTrue(onboarding.requireView().findViewById<View>(R.id.plus_onboarding_button_login).isShown)
        assertTrue(fragments(activity).none { it is ParentTabsFragment })
    }

    @Test
    fun withTheLoginsTokenPlusShowsMapsAndTours() {
        val request = LoginRequest(EnvironmentCache.getEnvironmentManager(context).loginUrl(),
            LoginRequestModel("demo@example.com", "wanderweg"))
        with(AppHeaders) { request.addUserAgent() }
        TokenStorage.saveToken(context, JsonLoader(request, LoginRequestResultModel::class.java).load().token)

        val activity = clickPlus()
        val tabs = fragments(activity).filterIsInstance<ParentTabsFragment>().single()
        assertTrue(fragments(activity).none { it is PlusOnboardingFragment })
        val maps = tabs.requireView().findViewById<View>(R.id.plus_parent_option_maps_clickable)
        val tours = tabs.requireView().findViewById<View>(R.id.plus_parent_option_tours_clickable)
        assertTrue(maps.isShown && tours.isShown)
        // Tours is the first start tab; the tab clicked last is the next start tab
        assertTrue(tours.isSelected && !maps.isSelected)
        assertTrue(fragments(activity).any { it is CylaViaListFragment && it.isResumed })

        maps.performClick()
        idle(8)
        assertTrue(maps.isSelected && !tours.isSelected)
        assertTrue(fragments(activity).any { it is OfflineMapsFragment && it.isResumed })
        assertEquals(0, PlusDialogPrefs.get(activity).getStartFragment())
    }
}
