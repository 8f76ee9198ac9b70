package drawer

import android.view.View
import adapter.SearchListItem
import adapter.SimpleViewHolder
import app.ui.binding.LoginItemBinding
import ch.syritra.R
import ch.syritra.plus.model.AvailabilityResponseModel

/**
 * The login row at the end of the navigation drawer. Logged out it offers the login and its
 * information page, logged in the profile. While the service reports a status message, a button
 * shows it; while the service disables logins, the login button is off.
 */
class LoginDrawerItem(
    private var loggedIn: Boolean,
    private val onLogin: (View) -> Unit,
    private val onProfile: (View) -> Unit,
    private val onLoginInfo: (View) -> Unit,
    private val onStatus: (String) -> Unit,
) : SearchListItem() {

    private var availability: AvailabilityResponseModel? = null

    /**
     * Does not rebind; the row shows the change at its next bind.
     */
    fun setAvailability(availability: AvailabilityResponseModel?) {
        this.availability = availability
    }

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

    override fun getLayoutId() = R.layout.list_drawer_login_item

    override fun bind(holder: SimpleViewHolder?) {
        val binding = LoginItemBinding.bind(holder?.getView() ?: return)
        val context = binding.root.context
        // Message in the app's language parameter. A blank message counts as none, which hides the
        // status button.
        val statusMessage = availability?.getLoginMsg(context.getString(R.string.language_parameter))
            ?.takeIf { it.isNotBlank() }

        binding.itemText.setText(if (loggedIn) R.string.drawer_login_profile else R.string.my_routes_login_title)
        binding.itemDescription.visibility = if (loggedIn) View.GONE else View.VISIBLE
        binding.loginButton.visibility = if (loggedIn) View.GONE else View.VISIBLE
        // With no availability known (null), login stays enabled.
        binding.loginButton.isEnabled = availability?.isLogindisabled != true
        binding.loginButton.setOnClickListener(onLogin)
        binding.moreInfoButton.visibility = if (loggedIn) View.GONE else View.VISIBLE
        binding.moreInfoButton.setOnClickListener(onLoginInfo)
        binding.logoutButton.visibility = if (loggedIn) View.VISIBLE else View.GONE
        // Logged in, this button opens the profile.
        binding.logoutButton.setOnClickListener(onProfile)
        binding.statusInfoButton.visibility = if (statusMessage != null) View.VISIBLE else View.GONE
        // Uses the message as it was at bind time.
        binding.statusInfoButton.setOnClickListener { statusMessage?.let(onStatus) }
    }
}
