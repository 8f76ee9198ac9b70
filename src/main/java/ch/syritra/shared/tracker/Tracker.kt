/*
 * Defines the tracker's contract, a factory and a static check. gpsTracker passes the location
 * delegate, database path and map-matching callbacks to GpsTracker. hasIncompleteTrackData checks
 * a database path through TrackRecording without any Tracker existing. The nested CppProxy
 * implements every member the same way: it asserts it has not been destroyed, then calls a JNI
 * function with its native handle as the first argument, passing arguments and results through
 * unchanged. The proxy keeps no Kotlin-side state beyond the handle and the destroyed flag, so
 * every property read is a fresh native call.
 */
package ch.syritra.shared.tracker

import ch.syritra.shared.map.TrackerLayerInterface
import ch.syritra.shared.tracker.matching.MapMatchingCallbacks
import ch.syritra.shared.tracker.matching.VectorTileDatasource
import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Facade over the GPS tracker; gpsTracker returns the recorder that keeps the track in its
 * database (GpsTracker).
 */
abstract class Tracker {
    abstract fun addLocation(locations: TrackerLocation)

    abstract fun cancelMatchingSave()

    abstract fun cancelVectorTileDownload()

    abstract val uploaderDatabase: TrackerUploaderDatabase

    abstract fun didEnterBackground()

    abstract fun didEnterForeground()

    abstract val movingSeconds: Long

    /**
     * Outer list of inner lists of TrackerLocation; the proxy returns whatever structure native
     * code builds, fetched again on every read.
     */
    abstract val segments: ArrayList<ArrayList<TrackerLocation>>

    abstract val summary: TrackerSummary

    abstract val isPaused: Boolean

    /**
     * This Boolean result, like those of resumeTracking, startTracking and
     * resumeTrackingOnColdStart, comes straight from the implementation; the proxy adds no meaning
     * of its own.
     */
    abstract fun pauseTracking(): Boolean

    abstract fun resetOverlay()

    abstract fun resumeTracking(): Boolean

    /**
     * Takes the same accuracy and isMatchingEnabled pair as startTracking.
     */
    abstract fun resumeTrackingOnColdStart(accuracy: TrackerAccuracy, isMatchingEnabled: Boolean): Boolean

    abstract fun runMapMatcherThread()

    /**
     * Sets matching on its own, separate from the flag given to startTracking or
     * resumeTrackingOnColdStart.
     */
    abstract fun setMapMatching(isMatchingEnabled: Boolean)

    /**
     * Nullable: callers may pass null, and the proxy forwards it without a check.
     */
    abstract fun setOverlayHandler(overlayHandler: TrackerLayerInterface?)

    abstract val isTracking: Boolean

    abstract fun startTracking(accuracy: TrackerAccuracy, isMatchingEnabled: Boolean): Boolean

    abstract fun stopTracking(save: Boolean)

    abstract fun zoomMapToTrack()

    companion object {
        // Callers receive the GpsTracker typed as Tracker, so only the members declared above are
        // visible to them.
        @JvmStatic
        fun gpsTracker(
            locationDelegate: TrackerLocationDelegate,
            currentTrackDatabasePath: String,
            vectorTileDatasource: VectorTileDatasource,
            mapMatchingCallbacks: MapMatchingCallbacks
        ): Tracker = GpsTracker(locationDelegate, currentTrackDatabasePath, mapMatchingCallbacks)
        // Static, so a path can be checked before any tracker is built; the answer comes from
        // TrackRecording.isIncomplete for that same path string.
        @JvmStatic
        fun hasIncompleteTrackData(currentTrackDatabasePath: String): Boolean =
            TrackRecording.isIncomplete(currentTrackDatabasePath)
    }

    /**
     * Holds one native handle, and the private constructor means nothing outside CppProxy can
     * create an instance.
     */
    private class CppProxy private constructor(
        private val nativeRef: Long,
    ) : Tracker() {
        companion object {
            /**
             * Takes only the handle, so it can run without any proxy instance.
             */
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }

        /**
         * Starts false; each member reads it before touching the handle.
         */
        private val destroyed = AtomicBoolean(false)

        init {
            // A zero handle throws IllegalStateException, so a constructed proxy always holds a
            // non-zero one.
            check(nativeRef != 0L) { "nativeRef is zero" }
            // Hands this proxy and its handle to djinni's NativeObjectManager, which tracks the
            // proxy's lifetime against the native object.
            NativeObjectManager.register(this, nativeRef)
        }

        override fun addLocation(locations: TrackerLocation) {
            // Kotlin assert only runs when the JVM has assertions enabled; in a default run this
            // line does nothing and the native call proceeds.
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_addLocation(nativeRef, locations)
        }

        private external fun native_addLocation(nativeRef: Long, locations: TrackerLocation)

        override fun cancelMatchingSave() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_cancelMatchingSave(nativeRef)
        }

        private external fun native_cancelMatchingSave(nativeRef: Long)

        override fun cancelVectorTileDownload() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_cancelVectorTileDownload(nativeRef)
        }

        private external fun native_cancelVectorTileDownload(nativeRef: Long)

        /**
         * Getter with no backing field: each read calls native_getUploaderDatabase, so two reads
         * may return different objects.
         */
        override val uploaderDatabase: TrackerUploaderDatabase
            get() {
                assert(!destroyed.get()) { "trying to use a destroyed object" }
                val _ret = native_getUploaderDatabase(nativeRef)
                return _ret
            }

        private external fun native_getUploaderDatabase(_nativeRef: Long): TrackerUploaderDatabase

        override fun didEnterBackground() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_didEnterBackground(nativeRef)
        }

        private external fun native_didEnterBackground(nativeRef: Long)

        override fun didEnterForeground() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_didEnterForeground(nativeRef)
        }

        private external fun native_didEnterForeground(nativeRef: Long)

        /**
         * Read fresh from native code on each access; nothing on the Kotlin side caches the count.
         */
        override val movingSeconds: Long
            get() {
                assert(!destroyed.get()) { "trying to use a destroyed object" }
                val _ret = native_getMovingSeconds(nativeRef)
                return _ret
            }

        private external fun native_getMovingSeconds(_nativeRef: Long): Long

        override val segments: ArrayList<ArrayList<TrackerLocation>>
            get() {
                assert(!destroyed.get()) { "trying to use a destroyed object" }
                val _ret = native_getSegments(nativeRef)
                return _ret
            }

        private external fun native_getSegments(_nativeRef: Long): ArrayList<ArrayList<TrackerLocation>>

        override val summary: TrackerSummary
            get() {
                assert(!destroyed.get()) { "trying to use a destroyed object" }
                val _ret = native_getSummary(nativeRef)
                return _ret
            }

        private external fun native_getSummary(_nativeRef: Long): TrackerSummary

        override val isPaused: Boolean
            get() {
                assert(!destroyed.get()) { "trying to use a destroyed object" }
                val _ret = native_isPaused(nativeRef)
                return _ret
            }

        private external fun native_isPaused(_nativeRef: Long): Boolean

        /**
         * Returns the native Boolean as is; no Kotlin-side state changes when tracking pauses.
         */
        override fun pauseTracking(): Boolean {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            val _ret = native_pauseTracking(nativeRef)
            return _ret
        }

        private external fun native_pauseTracking(_nativeRef: Long): Boolean

        override fun resetOverlay() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_resetOverlay(nativeRef)
        }

        private external fun native_resetOverlay(nativeRef: Long)

        override fun resumeTracking(): Boolean {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            val _ret = native_resumeTracking(nativeRef)
            return _ret
        }

        private external fun native_resumeTracking(_nativeRef: Long): Boolean

        /**
         * The accuracy enum and the matching flag cross JNI in the same order they are received.
         */
        override fun resumeTrackingOnColdStart(accuracy: TrackerAccuracy, isMatchingEnabled: Boolean): Boolean {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            val _ret = native_resumeTrackingOnColdStart(nativeRef, accuracy, isMatchingEnabled)
            return _ret
        }

        private external fun native_resumeTrackingOnColdStart(_nativeRef: Long, accuracy: ch.syritra.shared.tracker.TrackerAccuracy, isMatchingEnabled: Boolean): Boolean

        override fun runMapMatcherThread() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_runMapMatcherThread(nativeRef)
        }

        private external fun native_runMapMatcherThread(nativeRef: Long)

        override fun setMapMatching(isMatchingEnabled: Boolean) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setMapMatching(nativeRef, isMatchingEnabled)
        }

        private external fun native_setMapMatching(nativeRef: Long, isMatchingEnabled: Boolean)

        /**
         * A null overlayHandler reaches native_setOverlayHandler as null.
         */
        override fun setOverlayHandler(overlayHandler: TrackerLayerInterface?) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setOverlayHandler(nativeRef, overlayHandler)
        }

        private external fun native_setOverlayHandler(nativeRef: Long, overlayHandler: TrackerLayerInterface?)

        override val isTracking: Boolean
            get() {
                assert(!destroyed.get()) { "trying to use a destroyed object" }
                val _ret = native_isTracking(nativeRef)
                return _ret
            }

        private external fun native_isTracking(_nativeRef: Long): Boolean

        override fun startTracking(accuracy: TrackerAccuracy, isMatchingEnabled: Boolean): Boolean {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            val _ret = native_startTracking(nativeRef, accuracy, isMatchingEnabled)
            return _ret
        }

        private external fun native_startTracking(_nativeRef: Long, accuracy: ch.syritra.shared.tracker.TrackerAccuracy, isMatchingEnabled: Boolean): Boolean

        /**
         * The save flag is only forwarded; the Kotlin side does not act on it.
         */
        override fun stopTracking(save: Boolean) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_stopTracking(nativeRef, save)
        }

        private external fun native_stopTracking(nativeRef: Long, save: Boolean)

        /**
         * Like every forwarder here, this runs the assertion first, then the JNI call with
         * nativeRef as the leading argument.
         */
        override fun zoomMapToTrack() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_zoomMapToTrack(nativeRef)
        }

        private external fun native_zoomMapToTrack(nativeRef: Long)
    }
}
