// Stand-in for the map SDK (mapscore): receives the errors the map SDK reports.
package io.ralmetra.mapscore.shared.utils

abstract class ExceptionLoggerDelegateInterface {
    abstract fun logMessage(
        errorDomain: String,
        code: Int,
        customValues: HashMap<String, String>,
        function: String,
        file: String,
        line: Int,
    )
}
