/*
 * Fetches an availability response from the environment's availability URL, publishes it as a
 * StateFlow and derives from it a login-required flag exposed as LiveData. fetchAvailability
 * builds the request and runs it through a SyncLoader, whose listeners store the result or clear
 * it. updateLoginState reads the stored value, so it must run after that value is set.
 * sendStatusMessage records a message as read and then recomputes the flag against the current
 * availability.
 */
package app.availability

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.loader.JsonLoader
import app.loader.SyncLoader
import app.map.environment.EnvironmentCache
import app.request.UrlRequest
import ch.syritra.R
import ch.syritra.map.MapPreferences
import ch.syritra.plus.model.AvailabilityResponseModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import network.AppHeaders

class AvailabilityViewModel(application: Application) : AndroidViewModel(application) {
    private val environmentManager = EnvironmentCache.getEnvironmentManager(application.applicationContext)
    private val mapManager = MapPreferences.get(application.applicationContext)

    private val availabilityState = MutableStateFlow<AvailabilityResponseModel?>(null)
    private val availabilityFlow = availabilityState.asStateFlow()

    val availability: StateFlow<AvailabilityResponseModel?>
        get() = availabilityFlow

    private val loginRequiredState = MutableStateFlow(false)
    val loginRequiredLiveData: LiveData<Boolean> = loginRequiredState.asStateFlow().asLiveData()

    fun fetchAvailability(context: Context) {
        // Without an environment manager nothing is fetched and both states keep their current
        // values.
        val manager = environmentManager ?: return
        val availabilityUrl = manager.availabilityUrl()
        // An empty URL also ends the call before any request is made.
        if (availabilityUrl.length == 0) return
        val request = UrlRequest(availabilityUrl)
        with(AppHeaders) { request.addUserAgent() }
        val loader = JsonLoader(request, AvailabilityResponseModel::class.java)
        // The data is stored before updateLoginState runs, because that method reads it back from
        // availabilityFlow.
        SyncLoader<AvailabilityResponseModel, JsonLoader<AvailabilityResponseModel>>().setResultListener { data, error -> availabilityState.value = data
            updateLoginState(context) }.setErrorListener { exception ->
            Log.e(TAG, exception.message, exception)
            // A failure clears the availability; later calls to updateLoginState then set the flag
            // to false.
            availabilityState.value = null
        }.start(loader)
    }

    fun sendStatusMessage(context: Context, statusMessage: String) {
        // The stored message becomes the lastMsg that updateLoginState compares against. Saving
        // the current login message therefore turns the flag off.
        mapManager.setLastReadStatusMessage(statusMessage)
        updateLoginState(context)
    }

    /**
     * A login is required when the availability carries a non-blank login message
     * that differs from the last status message the user has read.
     */
    private fun updateLoginState(context: Context) {
        val data = availabilityFlow.value
        if (data == null) {
            loginRequiredState.value = false
        } else {
            val lastMsg = mapManager.lastReadStatusMessage
            // This resource string is the argument passed to getLoginMsg.
            val msg = context.getString(R.string.language_parameter)
            val loginMsg = data.getLoginMsg(msg)
            // For example, loginMsg "A" with lastMsg "B" gives true. "A" with "A" gives false, and
            // a blank or null loginMsg always gives false.
            loginRequiredState.value =
                    loginMsg != null && !loginMsg.isBlank() && lastMsg != loginMsg
        }
    }

    companion object {
        private val TAG = AvailabilityViewModel::class.java.canonicalName!!
    }
}
