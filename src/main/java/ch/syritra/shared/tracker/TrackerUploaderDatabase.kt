/*
 * Declares storage for tracks queued for upload. Adding a TrackerSummary returns a Long, and the
 * other methods address tracks by a Long trackId: they read raw or matched location segments, read
 * the pending summary, set its filter id or name, or remove it. getPendingForUploadTracks lists
 * the whole queue as PendingTrack values. The companion factory builds the instance callers get
 * from a path string, while the nested CppProxy forwards the same calls to native code through a
 * Long handle.
 */
package ch.syritra.shared.tracker

import ch.syritra.shared.tracker.matching.MatchedLocation
import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Storage for tracks awaiting upload. Instances come from trackerUploaderDatabase, which opens
 * the SQLite file at the given path (the tracker's file).
 */
abstract class TrackerUploaderDatabase() {
    /**
     * Returns locations grouped as an outer list of segments, each segment an inner list, for the
     * given track id.
     */
    abstract fun getRawLocations(trackId: Long): ArrayList<ArrayList<TrackerLocation>>

    abstract fun getMatchedLocations(trackId: Long): ArrayList<ArrayList<MatchedLocation>>

    abstract fun addTrackForUpload(data: TrackerSummary): Long

    abstract fun removeTrackFromUploads(trackId: Long)

    abstract fun getPendingForUploadTracks(): ArrayList<PendingTrack>

    abstract fun getPendingForUploadTrack(trackId: Long): TrackerSummary

    abstract fun setTrackFilterId(trackId: Long, filterId: Long)

    abstract fun setTrackName(trackId: Long, trackName: String)

    /**
     * Binds the abstract contract to one native object identified by nativeRef, which stays fixed
     * for the proxy's whole life.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : TrackerUploaderDatabase() {

        // Checked by every override before its native call; while it reads false, calls go through
        // to nativeRef.
        private val destroyed = AtomicBoolean(false)

        init {
            // A zero handle refers to no native object, so construction fails here with
            // IllegalStateException before the proxy is registered.
            if (nativeRef == 0L) {
                error("nativeRef is zero")
            }
            // Registers this proxy with its handle in djinni's NativeObjectManager, which ties the
            // native object's lifetime to this Kotlin object.
            NativeObjectManager.register(this, nativeRef)
        }

        // Each override follows this pattern: assert the proxy is not destroyed (enforced only
        // when JVM assertions are enabled), then pass nativeRef as the first argument to the
        // matching external function and return its result unchanged.
        override fun getRawLocations(trackId: Long): ArrayList<ArrayList<TrackerLocation>> { assert(!destroyed.get()) ; return native_getRawLocations(this.nativeRef, trackId) }
        private external fun native_getRawLocations(_nativeRef: Long, trackId: Long): ArrayList<ArrayList<TrackerLocation>>

        override fun getMatchedLocations(trackId: Long): ArrayList<ArrayList<MatchedLocation>> { assert(!destroyed.get()) ; return native_getMatchedLocations(this.nativeRef, trackId) }
        private external fun native_getMatchedLocations(_nativeRef: Long, trackId: Long): ArrayList<ArrayList<MatchedLocation>>

        override fun addTrackForUpload(data: TrackerSummary): Long { assert(!destroyed.get()) ; return native_addTrackForUpload(this.nativeRef, data) }
        private external fun native_addTrackForUpload(_nativeRef: Long, data: TrackerSummary): Long

        override fun removeTrackFromUploads(trackId: Long) { assert(!destroyed.get()) ; native_removeTrackFromUploads(this.nativeRef, trackId) }
        private external fun native_removeTrackFromUploads(_nativeRef: Long, trackId: Long)

        override fun getPendingForUploadTracks(): ArrayList<PendingTrack> { assert(!destroyed.get()) ; return native_getPendingForUploadTracks(this.nativeRef) }
        private external fun native_getPendingForUploadTracks(_nativeRef: Long): ArrayList<PendingTrack>

        override fun getPendingForUploadTrack(trackId: Long): TrackerSummary { assert(!destroyed.get()) ; return native_getPendingForUploadTrack(this.nativeRef, trackId) }
        private external fun native_getPendingForUploadTrack(_nativeRef: Long, trackId: Long): TrackerSummary

        override fun setTrackFilterId(trackId: Long, filterId: Long) { assert(!destroyed.get()) ; native_setTrackFilterId(this.nativeRef, trackId, filterId) }
        private external fun native_setTrackFilterId(_nativeRef: Long, trackId: Long, filterId: Long)

        override fun setTrackName(trackId: Long, trackName: String) { assert(!destroyed.get()) ; native_setTrackName(this.nativeRef, trackId, trackName) }
        private external fun native_setTrackName(_nativeRef: Long, trackId: Long, trackName: String)

        companion object {

            // Takes only a handle and, being @JvmStatic in the companion, can be called without a
            // proxy instance.
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }

    companion object {
        /**
         * Each call constructs a separate SqliteTrackerUploaderDatabase for the path, so the
         * CppProxy is not involved here.
         */
        @JvmStatic
        fun trackerUploaderDatabase(path: String): TrackerUploaderDatabase = SqliteTrackerUploaderDatabase(path)
    }
}
