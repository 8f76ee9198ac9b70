// Stand-in for the map SDK (mapscore): holds the delegate that the SDK's errors go to.
package io.ralmetra.mapscore.shared.utils

abstract class ExceptionLoggerInterface {
    companion object {
        @Volatile
        var delegate: ExceptionLoggerDelegateInterface? = null
            private set

        @JvmStatic
        fun setLoggerDelegate(delegate: ExceptionLoggerDelegateInterface) {
            this.delegate = delegate
        }
    }
}
