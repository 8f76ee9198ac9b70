/*
 * Drives the login screen by publishing one LoginState through stateFlow, starting at Loading. At
 * construction it combines three repository flows into an Authenticated state that is rebuilt on
 * each emission, so later auth or download changes overwrite the state. onAuthenticationResult
 * shows Loading, passes the result to the repository, then either fetches and parses the profile
 * or publishes Error. logout runs the repository logout and optional offline-data deletion on the
 * io dispatcher.
 */
package ch.syritra.plus.login

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import authstate.AuthPreference
import authstate.AuthRepository
import authstate.LoginState
import ch.syritra.R
import dispatch.AppDispatchers
import io.sentry.Sentry
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import offlinemaps.data.OfflineDataRepository
import offlinefiles.OfflineDataFiles
import profileflags.UserProfileRules
import profileparser.UserProfileParser
import userprefs.UserPreferencesRepository

internal class LoginViewModel(
    context: Context,
    private val authRepository: AuthRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
    private val offlineDataRepository: OfflineDataRepository,
    private val authPreference: AuthPreference,
    private val dispatchers: AppDispatchers,
) : ViewModel() {

    private val languageParameter = context.getString(R.string.language_parameter)

    private val state = MutableStateFlow<LoginState>(LoginState.Loading)
    val stateFlow = state.asStateFlow()

    /**
     * Checked once at construction, so files added or removed later do not change this flag.
     */
    private val offlineDataAvailable: Boolean = OfflineDataFiles.find(context) != null

    init {
        // combine waits until each of the three flows has emitted once, then recomputes on every
        // emission; collect keeps this running until viewModelScope is cancelled.
        viewModelScope.launch {
            combine(
                authRepository.loggedInFlow(),
                authRepository.userProfileFlow(),
                authRepository.offlineDataDownloadedFlow()
            ) { isLoggedIn, userProfile, offlineDataDownloaded ->
                state.update {
                    // For example, logged out with offline data downloaded gives no profile, no
                    // renewal pane and no menu entry, since all three depend on isLoggedIn. Both
                    // offline flags read authPreference at emission time and are never both true.
                    LoginState.Authenticated(
                        userProfile = if (isLoggedIn) userProfile else null,
                        showsActivateOfflineRenewalPane = isLoggedIn && offlineDataDownloaded,
                        showsMenuEntry = isLoggedIn,
                        showOfflineDataExpired = authPreference.isEnabled(),
                        showOfflineDataPurchaseCard = offlineDataAvailable && !authPreference.isEnabled()
                    )
                }
            }.collect()
        }
    }

    /**
     * Derives pane and menu visibility from the profile rules rather than from the login flags.
     * JSON that fails to parse leaves the state unchanged.
     */
    private fun updateUserProfile(userProfileJson: String) {
        val userProfile = UserProfileParser(userProfileJson).parse()
        if (userProfile != null) {
            state.update {
                LoginState.Authenticated(
                    userProfile = userProfile,
                    showsActivateOfflineRenewalPane = UserProfileRules.canActivateOfflineRenewal(userProfile),
                    showsMenuEntry = UserProfileRules.canShowMenuEntry(userProfile),
                    showOfflineDataExpired = authPreference.isEnabled(),
                    showOfflineDataPurchaseCard = offlineDataAvailable && !authPreference.isEnabled()
                )
            }
        }
    }

    fun logout(deleteOfflineData: Boolean) {
        // Logout and deletion are two separate coroutines, so they run with no ordering between
        // them.
        viewModelScope.launch(dispatchers.io) { authRepository.logout(false) }
        viewModelScope.launch(dispatchers.io) {
            if (deleteOfflineData) {
                offlineDataRepository.deleteOfflineData()
            }
        }
    }

    fun onAuthenticationResult(
        response: AuthorizationResponse?,
        exception: AuthorizationException?,
    ) {
        // Loading is published before any branch, so the screen shows progress until a branch
        // below replaces it.
        state.update {
            LoginState.Loading
        }

        authRepository.onAuthorizationResult(response, exception)
        if (response?.d != null) {
            // response is not null here
            viewModelScope.launch {
                try {
                    val userProfile = authRepository.fetchUserProfile(response)
                    // A null profile skips both the preference and the state update, leaving the
                    // state as it was.
                    if (userProfile != null) {
                        // Enabling the preference before updateUserProfile means the offline flags
                        // it computes already see it enabled.
                        if (!authPreference.isEnabled()) {
                            authPreference.setEnabled(enabled = true)
                        }
                        updateUserProfile(userProfileJson = userProfile)
                    }
                } catch (exception: AuthorizationException) {
                    Sentry.captureException(exception)
                    state.update { LoginState.Error(exception) }
                }
            }
        } else if (exception != null) {
            Sentry.captureException(exception)
            state.update { LoginState.Error(exception) }
        } else {
            // Reached when the response check fails and there is no exception, so a generic error
            // is reported and shown.
            state.update {
                Sentry.captureException(IllegalStateException("Authorization flow failed"))
                LoginState.Error(IllegalStateException("Authorization flow failed"))
            }
        }
    }
}
