/*
 * Sends an error reported through the shared logger delegate to Crashlytics as a recorded
 * exception whose message is the error domain, with the code stored under the key "_code" and each
 * custom value as a string key.
 */
package app.bottomsheet

import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.ralmetra.mapscore.shared.utils.ExceptionLoggerDelegateInterface

class CrashlyticsExceptionLogger : ExceptionLoggerDelegateInterface() {
    /**
     * Synchronized so that, on this logger instance, one call's custom keys are set and its
     * exception recorded before another call can set different keys.
     */
    @Synchronized
    override fun logMessage(
        errorDomain: String,
        code: Int,
        customValues: HashMap<String, String>,
        function: String,
        file: String,
        line: Int,
    ) {
        val builder = CustomKeysAndValues.Builder()
        builder.putInt("_code", code)
        for ((key, value) in customValues) {
            builder.putString(key, value)
        }
        val keys = builder.build()
        val exception = Exception(errorDomain)
        // report the native call site as the only stack frame
        exception.stackTrace = arrayOf(StackTraceElement("", function, file, line))

        with(FirebaseCrashlytics.getInstance()) {
            setCustomKeys(keys)
            recordException(exception)
        }
    }

    companion object
}
