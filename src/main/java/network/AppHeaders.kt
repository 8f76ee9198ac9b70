/*
 * Builds the user agent once from the device's SDK level, and adds it or the default locale list
 * as a header on any abortable request through extension functions.
 */
package network

import android.os.Build
import androidx.core.os.LocaleListCompat
import httpmethods.AbortableRequest as BaseRequest

object AppHeaders {
    private val USER_AGENT_VALUE = "app.trailsapp/500000 Android/" + Build.VERSION.SDK_INT
    private const val USER_AGENT_KEY = "User-Agent"
    private const val ACCEPT_LANGUAGE_KEY = "Accept-Language"

    val userAgent: String
        get() = USER_AGENT_VALUE

    @JvmStatic
    fun BaseRequest.addUserAgent() {
        addHeader(USER_AGENT_KEY, USER_AGENT_VALUE)
    }

    @JvmStatic
    fun BaseRequest.addAcceptLanguage() {
        // toLanguageTags joins the locale tags with commas in preference order, for example
        // "de-CH,en-US".
        addHeader(ACCEPT_LANGUAGE_KEY, LocaleListCompat.getDefault().toLanguageTags())
    }
}
