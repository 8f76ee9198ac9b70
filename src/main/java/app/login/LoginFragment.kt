/*
 * Presents an email and password login form inside a bottom sheet and posts the credentials to a
 * login URL taken from the environment cache. onViewCreated binds the view and wires the two
 * buttons; attemptLogin hides the keyboard, shows a loading overlay and starts a loader whose
 * result and error listeners are onLoginSuccess and onLoginFailure. Success stores the returned
 * token, then asks the host activity to refresh map layers and close the sheet. Failure picks an
 * error dialog from connectivity and HTTP status. The binding exists only between onViewCreated
 * and onDestroyView, so the listeners reach it through the nullable backing field.
 */
package app.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import app.bottomsheet.MapInteractionInterface
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetType
import app.loader.JsonLoader
import app.loader.SyncLoader
import app.map.environment.EnvironmentCache
import app.ui.binding.LoginFormBinding
import ch.syritra.R
import ch.syritra.plus.model.LoginRequestModel
import ch.syritra.plus.model.LoginRequestResultModel
import ch.syritra.plus.model.RequestErrorModel
import com.squareup.moshi.Moshi
import app.loader.ApiException
import network.AppHeaders
import network.ErrorDialogs
import network.NetworkUtils
import request.LoginRequest
import analytics.Analytics

class LoginFragment : BottomSheetHostFragment() {

    private val dialogHelper = ErrorDialogs

    private var _binding: LoginFormBinding? = null
    /**
     * Throws if read outside the view's lifetime; the loader callbacks use _binding instead.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Analytics - Screen view
        Analytics.logScreen(this, "Login")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_chplus_login, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the destroyed views, so later callbacks that go through _binding? do nothing to
        // the UI.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = LoginFormBinding.bind(view)

        binding.plusLoginButtonLogin.setOnClickListener(::onLoginButtonClick)
        binding.forgotPassword.setOnClickListener {
            openWebLogin(it)
        }
    }

    override val sheetType: BottomSheetType get() {
        return BottomSheetType.PLUS_LOGIN
    }

    /**
     * Picks the dialog by status code. 500 shows fixed server-unreachable text. 401 shows the
     * message parsed from the error body as RequestErrorModel. Any other code, such as 403, shows
     * the exception's own message.
     */
    private fun handleHttpError(e: ApiException) {
        when (e.statusCode) {
            500 -> {
                dialogHelper.showDialog(
                    R.string.login_login_failed,
                    R.string.server_unreachable_error_message,
                    R.string.ok,
                    childFragmentManager,
                    TAG
                )
            }
            401 -> {
                val moshi = Moshi.Builder().build()
                val errorModelAdapter = moshi.adapter(RequestErrorModel::class.java)
                // A null body skips parsing, leaving errorModel null.
                val errorModel = e.body()?.run {
                    errorModelAdapter.fromJson(this)
                }
                // When no error model was parsed, the elvis branch falls back to the generic
                // login-failed text.
                errorModel?.run {
                    val message = errorModel.message
                    dialogHelper.showMessageDialog(
                        R.string.login_login_failed,
                        message,
                        R.string.ok,
                        childFragmentManager,
                        TAG
                    )
                } ?: dialogHelper.showDialog(
                    R.string.login_login_failed,
                    R.string.login_failed_message, R.string.ok,
                    childFragmentManager,
                    TAG
                )
            }
            else -> {
                // Falls back step by step so the dialog always gets text. An exception with no
                // message shows its class's simple name.
                val localizedMessage = e.localizedMessage ?: e.message ?: e.javaClass.simpleName
                dialogHelper.showMessageDialog(
                    R.string.login_login_failed,
                    localizedMessage, R.string.ok,
                    childFragmentManager,
                    TAG
                )
            }
        }
    }

    private fun attemptLogin() {
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is dismissed using the fragment view's window token before the loading
        // overlay appears.
        inputMethodManager.hideSoftInputFromWindow(requireView().windowToken, 0)

        binding.loadingView.root.visibility = View.VISIBLE

        // The request is only built when an environment manager exists and its login URL is
        // non-empty.
        EnvironmentCache.getEnvironmentManager(requireContext())?.loginUrl()
            ?.takeIf { it.isNotEmpty() }
            ?.let { loginUrlString ->
                val email = binding.loginInputEmail.text.toString()
                val password = binding.loginInputPassword.text.toString()
                // The request gets the user-agent header from AppHeaders. It is wrapped in a
                // JsonLoader that parses the response into LoginRequestResultModel and is then
                // started by the SyncLoader.
                LoginRequest(loginUrlString, LoginRequestModel(email, password))
                    .also { with(AppHeaders) { it.addUserAgent() } }
                    .let { JsonLoader(it, LoginRequestResultModel::class.java) }
                    .let {
                        SyncLoader<LoginRequestResultModel, JsonLoader<LoginRequestResultModel>>()
                            .setResultListener(this@LoginFragment::onLoginSuccess)
                            .setErrorListener(this@LoginFragment::onLoginFailure)
                            .start(it)
                    }
            }
    }

    private fun onLoginSuccess(result: LoginRequestResultModel, loader: JsonLoader<LoginRequestResultModel>) {
        // The callback may arrive after onDestroyView, so the binding is reached null-safely.
        _binding?.loadingView?.root?.visibility = View.GONE

        // The token is saved only while the fragment is still attached to a context.
        context?.let { TokenStorage.saveToken(it, result.token) }

        // Analytics
        Analytics.logEvent("UserEverLoggedIn", "true")

        (activity as? MapInteractionInterface)?.apply {
            // Both calls run only when the host activity implements MapInteractionInterface.
            // Layers are refreshed before the sheet closes.
            refreshMapLayers()
            closeSheet()
        }
    }

    /**
     * When offline, any error shows the generic network dialog. When online, an ApiException gets
     * the status-specific handling and other exceptions get the network dialog. The error is
     * logged after the dialog.
     */
    private fun onLoginFailure(error: Exception) {
        _binding?.loadingView?.root?.visibility = View.GONE
        // A detached fragment returns here, with no dialog and no log entry.
        val context = context ?: return
        if (NetworkUtils.isOnline(context)) {
            if (error is ApiException) {
                handleHttpError(error)
            } else {
                dialogHelper.showNetworkError(context, childFragmentManager, TAG)
            }
        } else {
            dialogHelper.showNetworkError(context, childFragmentManager, TAG)
        }
        Log.e(TAG, error.message, error)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLoginButtonClick(view: View) {
        attemptLogin()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun openWebLogin(v: View) {
        // Opens the account web login page in whatever app handles ACTION_VIEW for the URL,
        // usually a browser.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(WEB_LOGIN_URL))
        startActivity(browserIntent)
    }

    companion object {
        /**
         * canonicalName is only null for local or anonymous classes, so the assertion holds for
         * this class.
         */
        private val TAG = LoginFragment::class.java.canonicalName!!
        private const val WEB_LOGIN_URL = "https://www.trailaccount.example/account/service/login.html"

        @JvmStatic
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
