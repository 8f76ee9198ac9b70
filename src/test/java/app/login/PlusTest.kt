/*
 * Checks which screen the Plus button of the main screen's bottom register opens, depending on
 * whether a login token is stored. clickPlus launches the map activity, keeps only the
 * BottomRegisterView children of the register container in their order, clicks the second one and
 * runs the main looper. Each test then checks the activity's fragments. The second test logs in
 * before the activity launches, so the token is already stored when the click decides which screen
 * to show.
 */
package app.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.cylavia.CylaViaListFragment
import app.offlinemaps.ui.OfflineMapsFragment
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.fragments
import ch.syritra.testing.AppTests.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import views.BottomRegisterView

/** J24 and J26: the Plus button on the main screen opens the onboarding without a token, the Plus hub with one. */
@RunWith(RobolectricTestRunner::class)
class PlusTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun clickPlus(): MapActivity {
        val activity = AppTests.launch().get()
        val register = activity.findViewById<ViewGroup>(R.id.bottom_register_container)
        // Children of other view types are dropped first, so index 1 is always the second register
        // button, whatever else the container holds.
        val buttons = (0 until register.childCount).map { register.getChildAt(it) }.filterIsInstance<BottomRegisterView>()
        buttons[1].performClick()
        // Runs the looper so the fragment transaction the click starts has finished before the
        // caller looks at the fragments.
        idle(12)
        return activity
    }

    @Test
    fun withoutATokenPlusShowsTheOnboarding() {
        val activity = clickPlus()
        val onboarding = fragments(activity).filterIsInstance<PlusOnboardingFragment>().single()
        assertTrue(onboarding.requireView().findViewById<View>(R.id.plus_onboarding_button_login).isShown)
        // Without a token the Plus hub must not be added at all, not only hidden.
        assertTrue(fragments(activity).none { it is ParentTabsFragment })
    }

    @Test
    fun withTheLoginsTokenPlusShowsMapsAndTours() {
        // Must come before clickPlus, because the choice between onboarding and hub is made on the
        // click.
        AppTests.logIn(context)

        val activity = clickPlus()
        val tabs = fragments(activity).filterIsInstance<ParentTabsFragment>().single()
        assertTrue(fragments(activity).none { it is PlusOnboardingFragment })
        val maps = tabs.requireView().findViewById<View>(R.id.plus_parent_option_maps_clickable)
        val tours = tabs.requireView().findViewById<View>(R.id.plus_parent_option_tours_clickable)
        assertTrue(maps.isShown && tours.isShown)
        // Tours is the first start tab; the tab clicked last is the next start tab
        assertTrue(tours.isSelected && !maps.isSelected)
        // The fragment of the selected tab must be resumed, not only added.
        assertTrue(fragments(activity).any { it is CylaViaListFragment && it.isResumed })

        maps.performClick()
        idle(8)
        assertTrue(maps.isSelected && !tours.isSelected)
        assertTrue(fragments(activity).any { it is OfflineMapsFragment && it.isResumed })
        // After Maps was clicked, the stored start tab is 0, the value that stands for Maps, so
        // the next opening starts there.
        assertEquals(0, PlusDialogPrefs.get(activity).getStartFragment())
    }
}
