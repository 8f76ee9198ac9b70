/*
 * Builds a navigation drawer: a list of menu rows shown through RouteListAdapter, plus a footer of
 * links. onViewCreated fills the list through setUpMenu, wires the footer, and collects
 * availability updates that refresh the login row. While the view lives, a mobility type observer
 * adds or removes the slowUp legend row. Row handlers log analytics events and start activities,
 * open URLs in an outside viewer, or hand off to the host activity. loginMenuItem is created in
 * setUpMenu, so the availability collector and updateLoginState depend on setUpMenu having run
 * first.
 */
package ch.syritra.navigationdrawer

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.activityViewModels
import analytics.Analytics
import app.availability.AvailabilityViewModel
import app.ui.base.BaseFragment
import ch.syritra.R
import ch.syritra.ShowHtmlActivity
import ch.syritra.legend.MainLegendActivity
import ch.syritra.legend.SlowUpLegendActivity
import ch.syritra.map.MapViewModel
import ch.syritra.shared.database.MobilityType
import app.ui.binding.NavigationDrawerBinding
import network.ErrorDialogs
import drawer.DrawerMenuItem
import drawer.LoginDrawerItem
import app.bottomsheet.MapInteractionInterface
import app.login.TokenStorage
import adapter.RouteListAdapter
import android.collectWhenStarted

class NavigationDrawerFragment : BaseFragment() {
    private var _binding: NavigationDrawerBinding? = null
    /**
     * Non-null access to the view binding; it throws if read before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    private val mapViewModel: MapViewModel by activityViewModels()
    private val availabilityViewModel: AvailabilityViewModel by activityViewModels()

    /**
     * The adapter is created on first access and belongs to the fragment, not the view, so the
     * same instance survives view recreation.
     */
    private val routeListAdapter by lazy {
        RouteListAdapter(requireContext())
    }
    /**
     * Both rows are assigned in setUpMenu; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var slowUpLegendItem: DrawerMenuItem
    private lateinit var loginMenuItem: LoginDrawerItem

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = NavigationDrawerBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // instance stays alive.
        _binding = null
    }

    /* Opens imprint screen */
    private fun openImprint(event: View) {
        Analytics.logEvent(this, "Imprint")
        // Passes a path prefix rather than a complete file name; ShowHtmlActivity decides how the
        // prefix is turned into a page.
        showHtml(R.string.title_about, "apphtmls/imprint/imprint_")
    }

    /* Opens safety screen */
    private fun openSafety(event: View) {
        Analytics.logEvent(this, "Safety")
        showHtml(R.string.menu_row_type_info_safety, "apphtmls/safety/safety_")
    }

    private fun openLegend(event: View) {
        Analytics.logEvent(this, "Legend")
        startActivity(MainLegendActivity.createIntent(requireContext()))
        // The transition is overridden right after startActivity so that it applies to this launch
        // instead of the default animation.
        requireActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit)
    }

    private fun openSlowUpLegend(event: View) {
        Analytics.logEvent(this, "SlowUpLegend")
        startActivity(SlowUpLegendActivity.createIntent(requireContext()))
        requireActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit)
    }

    /**
     * Hands off to the host activity with no item and openLoginPage false; the cast throws
     * ClassCastException if the host does not implement MapInteractionInterface.
     */
    private fun openLogin(event: View) {
        (requireActivity() as MapInteractionInterface?)?.showDetails(itemToShow = null, openLoginPage = false)
    }

    private fun openFeedback(event: View) {
        openUrl(getString(R.string.feedback_link))
    }

    private fun openProblems(event: View) {
        openUrl(getString(R.string.problems_link))
    }

    private fun openInstructions(event: View) {
        openUrl(getString(R.string.instructions_link))
    }

    private fun openPrivacy(event: View) {
        openUrl(getString(R.string.copyright_data_privacy_url))
    }

    private fun openWebsite(event: View) {
        openUrl(getString(R.string.url_syritra))
    }

    private fun showHtml(
        @StringRes htmlTitleRes: Int,
        htmlPath: String,
    ) {
        startActivity(ShowHtmlActivity.createIntent(context, htmlTitleRes, htmlPath))
        requireActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit)
    }

    private fun showStatusMessage(statusText: String) {
        availabilityViewModel.sendStatusMessage(requireContext(), statusText)
        // The dialog tag is LoginDrawerItem's canonical name plus "_StatusMessage", which
        // identifies this dialog within parentFragmentManager.
        ErrorDialogs.showMessageDialog(
            R.string.ausfallmeldung_title,
            statusText,
            R.string.ok,
            parentFragmentManager,
            LoginDrawerItem::class.java.canonicalName!! + "_StatusMessage",
            null,
            true,
        )
    }

    private fun openUrl(url: String) {
        // A generic ACTION_VIEW intent lets any installed handler open the link; if none exists,
        // the exception is logged and the tap does nothing.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e("start Activity", "No Activity Found Exception")
        }
    }

    private fun openProfile(event: View) {
        (requireActivity() as MapInteractionInterface?)?.showProfile()
    }

    private fun openLoginInfo(event: View) {
        showHtml(R.string.my_routes_login_title, "apphtmls/login_info/login_info_")
        Analytics.logEvent(this, "LoginInfo")
    }

    private fun setUpMenu() {
        // The adapter outlives the view, so items from a previous view are dropped before rebuilding.
        routeListAdapter.removeItems(0, routeListAdapter.items.size)
        // The cleared adapter is attached to the new RecyclerView before rows are added, so every
        // addItem below lands in the visible list.
        binding.menuEntries.adapter = routeListAdapter

        val imprintItem = DrawerMenuItem(R.drawable.ic_icn_imprint, R.string.menu_row_type_info_imprint) { v -> openImprint(v) }
        routeListAdapter.addItem(imprintItem)

        val safetyItem = DrawerMenuItem(R.drawable.ic_icn_securitiy_avalange, R.string.menu_row_type_info_safety) { v -> openSafety(v) }
        routeListAdapter.addItem(safetyItem)

        val legendItem = DrawerMenuItem(R.drawable.ic_icn_legend, R.string.title_legend) { v -> openLegend(v) }
        routeListAdapter.addItem(legendItem)

        slowUpLegendItem = DrawerMenuItem(R.drawable.ic_icn_legend, R.string.title_legend_slowup) { v -> openSlowUpLegend(v) }

        mapViewModel.mobilityTypeLiveData.observe(viewLifecycleOwner) { mobilityType ->
            val isSlowUp = mobilityType == MobilityType.SLOWUP
            // indexOf returns -1 when the row is absent; the same value decides the branch and
            // serves as the removal position.
            val itemIndex = routeListAdapter.items.indexOf(slowUpLegendItem)
            if (isSlowUp && itemIndex < 0) {
                // LiveData only delivers once the view lifecycle reaches STARTED, which is after
                // the login row is added below. For example, imprint, safety, legend and login
                // give a size of 4, so the insert is at position 3, just before login.
                val positionToAdd = routeListAdapter.items.size - 1 // before login item
                routeListAdapter.insertItem(slowUpLegendItem, positionToAdd)
                routeListAdapter.notifyDataSetChanged()
            } else if (!isSlowUp && itemIndex >= 0) {
                routeListAdapter.removeItems(itemIndex, 1)
                routeListAdapter.notifyDataSetChanged()
            }
        }

        // Login state is read once here from the presence of a stored token; later changes arrive
        // through updateLoginState.
        val loggedIn = TokenStorage.getStoredToken(requireContext()) != null
        loginMenuItem = LoginDrawerItem(
            loggedIn,
            { v -> openLogin(v) },
            { v -> openProfile(v) },
            { v -> openLoginInfo(v) },
            { statusMessage -> showStatusMessage(statusMessage) },
        )
        routeListAdapter.addItem(loginMenuItem)
    }

    override fun onStart() {
        super.onStart()
        // Availability is requested on every start; results reach the login row through the
        // availability collector registered in onViewCreated.
        availabilityViewModel.fetchAvailability(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpMenu()

        // Application Version
        binding.footerAppInfo.text =
            getString(R.string.app_version_template)
                .replace("{APP_VERSION}", "5.0.0")
                .replace("{BUILD_NUMBER}", "0")

        binding.footerUrlFeedback.setOnClickListener { v -> openFeedback(v) }

        binding.footerUrlProblems.setOnClickListener { v -> openProblems(v) }

        binding.footerUrlInstructions.setOnClickListener { v -> openInstructions(v) }

        binding.footerUrlPrivacyPolicy.setOnClickListener { v -> openPrivacy(v) }

        binding.footerUrlSyritra.setOnClickListener { v -> openWebsite(v) }

        // Every emitted value, including null, is pushed into the login row, and then only that
        // row is redrawn.
        collectWhenStarted(viewLifecycleOwner, availabilityViewModel.availability) {
            if (it != null) {
                loginMenuItem.setAvailability(it)
            } else {
                loginMenuItem.setAvailability(null)
            }
            // The adapter position of the login row is looked up each time, because inserting or
            // removing the slowUp row shifts it.
            routeListAdapter.notifyItemChanged(routeListAdapter.items.indexOf(loginMenuItem))
        }
    }

    /**
     * Public entry point for the host; it must only be called after setUpMenu has assigned
     * loginMenuItem, or it throws.
     */
    fun updateLoginState(loggedIn: Boolean) {
        loginMenuItem.setLoggedIn(loggedIn)
        routeListAdapter.notifyItemChanged(routeListAdapter.items.indexOf(loginMenuItem))
    }

    companion object {
        private val CLASS_NAME = NavigationDrawerFragment::class.java.canonicalName!!
    }
}
