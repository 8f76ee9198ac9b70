/*
 * Declares a location filter with two operations: kalmanLocation maps each incoming
 * TrackerLocation to a returned TrackerLocation, and reset restarts from a given location.
 * kalmanFilter builds a PositionKalmanFilter seeded with the first location, while the nested
 * CppProxy forwards both operations to native code through a non-zero handle.
 */
package ch.syritra.shared.tracker

import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A location filter; obtain instances only through kalmanFilter, never by subclassing.
 */
abstract class KalmanAlgorithm {
    abstract fun kalmanLocation(nextLocation: TrackerLocation): TrackerLocation

    abstract fun reset(newStartLocation: TrackerLocation)

    companion object {
        @JvmStatic
        fun kalmanFilter(initialLocation: TrackerLocation): KalmanAlgorithm = PositionKalmanFilter(initialLocation)
    }
    private class CppProxy private constructor(
        private val nativeRef: Long
    ) : KalmanAlgorithm() {
        private val destroyed = AtomicBoolean(false)

        init {
            // A zero handle throws IllegalStateException, so every proxy that exists holds a
            // non-zero handle.
            check(nativeRef != 0L) { "nativeRef is zero" }
            // Passing this out during init is flagged as a leak, and the suppression silences that
            // warning.
            @Suppress("LeakingThis")
            NativeObjectManager.register(this, nativeRef)
        }

        override fun kalmanLocation(nextLocation: TrackerLocation): TrackerLocation {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_kalmanLocation(nativeRef, nextLocation)
        }
        private external fun native_kalmanLocation(
            _nativeRef: Long,
            nextLocation: TrackerLocation
        ): TrackerLocation

        override fun reset(newStartLocation: TrackerLocation) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_reset(nativeRef, newStartLocation)
        }
        private external fun native_reset(
            nativeRef: Long,
            newStartLocation: TrackerLocation
        )

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
