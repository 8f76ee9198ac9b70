/*
 * Turns a type name into BergsportPoiType entirely in Kotlin, and defines a private proxy around a
 * native handle. The proxy rejects a zero handle when it is created and releases the handle at
 * most once, whether release is called directly or through finalize. For example, " Ski tour " is
 * trimmed, uppercased to "SKI TOUR" and then mapped to SKI_TOUR.
 */
package ch.syritra.shared.database

import java.util.concurrent.atomic.AtomicBoolean

abstract class BergsportPoiHelper {
    private class CppProxy private constructor(
        private val nativeRef: Long,
    ) : BergsportPoiHelper() {
        init {
            if (nativeRef == 0L) error("nativeRef is zero")
        }

        private val destroyed = AtomicBoolean(false)

        /**
         * getAndSet lets only the first caller reach nativeDestroy. Later calls, including ones
         * from finalize or from another thread, see true and do nothing.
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
         * Parses the type name in any case, with '-', ' ' or '_' between words ("via-ferrata");
         * an unrecognised string throws IllegalArgumentException.
         */
        @JvmStatic
        fun bergsportPoiTypeFromString(typeString: String): BergsportPoiType =
            BergsportPoiType.valueOf(typeString.trim().uppercase().replace('-', '_').replace(' ', '_'))
    }
}
