/*
 * Every public call ends in log, which writes one info line to Logcat under the tag Analytics with
 * the kind, the name and any bundle. The fragment, activity or context arguments never reach that
 * line. Nothing is written until init has run once in the process.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment

/**
 * The app's analytics wrapper. The analytics service behind it is an outside service that this build does not have:
 * screens, events and user properties go to the log.
 */
object Analytics {
    private const val TAG = "Analytics"
    /**
     * Shared by all calls; it starts false, and once init sets it true, no member resets it.
     */
    private var enabled = false

    @JvmStatic
    fun init(application: Application) {
        enabled = true
    }

    @JvmStatic
    @JvmOverloads
    fun trackScreen(context: Context, screenName: String, properties: Bundle? = null) = log("screen", screenName, properties)

    @JvmStatic
    @JvmOverloads
    fun trackScreen(fragment: Fragment, screenName: String, properties: Bundle? = null) = log("screen", screenName, properties)

    @JvmStatic
    @JvmOverloads
    fun logScreen(fragment: Fragment, screenName: String, properties: Bundle? = null) = log("screen", screenName, properties)

    @JvmStatic
    fun logEvent(fragment: Fragment, event: String) = log("event", event, null)

    @JvmStatic
    fun logEvent(activity: Activity, event: String) = log("event", event, null)

    /**
     * The single parameter is stored under its own name, and a null value is still stored as that
     * key with null.
     */
    @JvmStatic
    @JvmOverloads
    fun logEvent(event: String, parameter: String, value: String? = null) = log("event", event, Bundle().apply { putString(parameter, value) })

    /**
     * Same output as the three-argument logEvent, but here value has no default, so callers must
     * always pass it.
     */
    @JvmStatic
    fun trackEvent(event: String, parameter: String, value: String?) = logEvent(event, parameter, value)

    /**
     * The name is both the logged name and the bundle key, so setUserProperty("lang", "de") logs
     * "userProperty lang" followed by a bundle holding lang = de.
     */
    @JvmStatic
    fun setUserProperty(name: String, value: String) = log("userProperty", name, Bundle().apply { putString(name, value) })

    /**
     * A null bundle prints as an empty string, so trackScreen(context, "Map") writes "screen Map "
     * with a trailing space.
     */
    private fun log(kind: String, name: String, properties: Bundle?) {
        if (enabled) Log.i(TAG, "$kind $name ${properties ?: ""}")
    }
}
