package ch.syritra.shared.database

import java.util.concurrent.atomic.AtomicBoolean

abstract class BergsportPoiHelper {
    /**
     * Holds a native handle; a zero handle is rejected at construction so nativeDestroy is never
     * handed zero.
     */
    private class CppProxy private constructor(
        private val nativeRef: Long,
    ) : BergsportPoiHelper() {
        init {
            if (nativeRef == 0L) error("nativeRef is zero")
        }

        private val destroyed = AtomicBoolean(false)

        /**
         * getAndSet makes release happen at most once even if called explicitly and again from
         * finalize, or from two threads.
         */
        fun _djinni_private_destroy() {
            val destroyed = this.destroyed.getAndSet(true)
            if (!destroyed) nativeDestroy(nativeRef)
        }

        protected fun finalize() {
            _djinni_private_destroy()
        }

        private external fun nativeDestroy(nativeRef: Long)

        companion object {
            @JvmStatic
            external fun bergsportPoiTypeFromString(typeString: String): BergsportPoiType
        }
    }

    companion object {
        /**
         * Parsing is delegated to native code; what it returns or throws for an unrecognised
         * string is decided there.
         */
        @JvmStatic
        fun bergsportPoiTypeFromString(typeString: String): BergsportPoiType = CppProxy.bergsportPoiTypeFromString(typeString)
    }
}
