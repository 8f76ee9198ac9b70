// Stand-in for Firebase Crashlytics (see FirebaseCrashlytics.kt): a set of custom keys for a report.
package com.google.firebase.crashlytics

class CustomKeysAndValues private constructor(internal val keysAndValues: Map<String, String>) {

    class Builder {
        private val keysAndValues = LinkedHashMap<String, String>()

        fun putString(key: String, value: String) = apply { keysAndValues[key] = value }

        fun putInt(key: String, value: Int) = apply { keysAndValues[key] = value.toString() }

        fun build() = CustomKeysAndValues(LinkedHashMap(keysAndValues))
    }
}
