/*
 * Declares the contract for a map layer that draws a track from coordinate segments and recorded
 * points, and supplies CppProxy, the Kotlin side of an object implemented in native code. Each
 * proxy method checks the destroyed flag, then forwards its arguments and the nativeRef handle to
 * a matching private external function. As a result, state such as the registered segments,
 * identifier, interactivity and scrubber position lives on the native side, and this class keeps
 * only the handle. asLayerInterface hands back the same native object typed as the map library's
 * LayerInterface.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.RecordedTrackPoint
import ch.syritra.shared.tracker.TrackIdentifier
import ch.syritra.shared.tracker.TrackerWgs84Coordinate
import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.graphics.common.Vec2F
import io.ralmetra.mapscore.shared.map.LayerInterface
import java.util.concurrent.atomic.AtomicBoolean

/** Map layer that shows a track's segments and recorded points. */
abstract class TrackerLayerInterface {

    /** Replace the registered segments. */
    abstract fun setSegments(
        segments: ArrayList<ArrayList<TrackerWgs84Coordinate>>,
        showStart: Boolean,
        showEnd: Boolean,
        trackIdentifier: TrackIdentifier,
        progress: Double,
    )

    /** Remove any registered track. */
    abstract fun reset()

    /** Whether a track is currently shown. */
    abstract fun isShowingTrack(): Boolean

    /**
     * Identifier currently registered with setSegments.
     */
    abstract fun getTrackIdentifier(): TrackIdentifier

    /**
     * Fit the map to the registered track.
     */
    abstract fun zoomToTrack()

    /**
     * Identifier of the track at the given screen position, or null if none is hit.
     */
    abstract fun onClick(posScreen: Vec2F): TrackIdentifier?

    /** Enable/disable interaction with the layer. */
    abstract fun setInteractive(interactive: Boolean)

    /**
     * Set the recorded points of the track.
     */
    abstract fun setRecordedPoints(
        points: ArrayList<ArrayList<RecordedTrackPoint>>,
        startTimeEpochMs: Long,
        totalDistanceMeters: Double,
    )

    /** Position the scrubber at the given progress. */
    abstract fun setScrubberProgress(progress: Double?)

    /**
     * The private class and private constructor mean no Kotlin code outside this class can build a
     * proxy, so instances reach callers only typed as TrackerLayerInterface.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : TrackerLayerInterface() {

        companion object {
            /**
             * Static, so the native object can be released from its handle alone, without a live
             * proxy instance.
             */
            @JvmStatic external fun nativeDestroy(nativeRef: Long)
        }

        // Starts false, and every forwarding method below reads it before its native call.
        private val destroyed = AtomicBoolean(false)
        init {
            // A zero handle refers to no native object, so construction stops here instead of
            // creating a proxy whose every call would pass 0 to native code.
            if (nativeRef == 0L) {
                throw kotlin.IllegalStateException("nativeRef is zero")
            }
            // Registers the proxy with Djinni's NativeObjectManager together with its handle,
            // tying the native object's lifetime to this proxy.
            NativeObjectManager.register(this, nativeRef)
        }

        override fun setSegments(
            segments: ArrayList<ArrayList<TrackerWgs84Coordinate>>,
            showStart: Boolean,
            showEnd: Boolean,
            trackIdentifier: TrackIdentifier,
            progress: Double,
        ) {
            this.destroyed.get()

            // The nested lists are passed through unchanged, and each inner list holds the
            // coordinates of one segment.
            this.native_setSegments(this.nativeRef, segments, showStart, showEnd, trackIdentifier, progress)
        }

        private external fun native_setSegments(
            nativeRef: Long,
            segments: ArrayList<ArrayList<TrackerWgs84Coordinate>>,
            showStart: Boolean,
            showEnd: Boolean,
            trackIdentifier: TrackIdentifier,
            progress: Double,
        ): Unit


        override fun reset() {
            this.destroyed.get()

            this.native_reset(this.nativeRef)
        }

        private external fun native_reset(
            nativeRef: Long,
        ): Unit


        override fun isShowingTrack(): Boolean {
            this.destroyed.get()

            return this.native_isShowingTrack(this.nativeRef)
        }

        private external fun native_isShowingTrack(
            nativeRef: Long,
        ): Boolean


        override fun getTrackIdentifier(): TrackIdentifier {
            this.destroyed.get()

            // The return type is non-null, so native code must supply an identifier even when no
            // segments have been set.
            return this.native_getTrackIdentifier(this.nativeRef)
        }

        private external fun native_getTrackIdentifier(
            nativeRef: Long,
        ): TrackIdentifier


        override fun zoomToTrack() {
            this.destroyed.get()

            this.native_zoomToTrack(this.nativeRef)
        }

        private external fun native_zoomToTrack(
            nativeRef: Long,
        ): Unit


        override fun onClick(posScreen: Vec2F): TrackIdentifier? {
            this.destroyed.get()

            // The nullable result crosses from native code as is, and callers must handle null
            // when the position hits no track.
            return this.native_onClick(this.nativeRef, posScreen)
        }

        private external fun native_onClick(
            nativeRef: Long,
            posScreen: Vec2F,
        ): TrackIdentifier?


        override fun setInteractive(interactive: Boolean) {
            this.destroyed.get()

            this.native_setInteractive(this.nativeRef, interactive)
        }

        private external fun native_setInteractive(
            nativeRef: Long,
            interactive: Boolean,
        ): Unit


        override fun setRecordedPoints(
            points: ArrayList<ArrayList<RecordedTrackPoint>>,
            startTimeEpochMs: Long,
            totalDistanceMeters: Double,
        ) {
            this.destroyed.get()

            // The start time is in epoch milliseconds and the distance in meters, as the parameter
            // names state. Each inner list of points is handed over unchanged.
            this.native_setRecordedPoints(this.nativeRef, points, startTimeEpochMs, totalDistanceMeters)
        }

        private external fun native_setRecordedPoints(
            nativeRef: Long,
            points: ArrayList<ArrayList<RecordedTrackPoint>>,
            startTimeEpochMs: Long,
            totalDistanceMeters: Double,
        ): Unit


        override fun setScrubberProgress(progress: Double?) {
            this.destroyed.get()

            // A null progress is forwarded to native code as null rather than being mapped to a
            // number.
            this.native_setScrubberProgress(this.nativeRef, progress)
        }

        private external fun native_setScrubberProgress(
            nativeRef: Long,
            progress: Double?,
        ): Unit


        override fun asLayerInterface(): LayerInterface {
            this.destroyed.get()

            // The returned LayerInterface is obtained from the same nativeRef, so calls on it act
            // on the native object behind this proxy.
            return this.native_asLayerInterface(this.nativeRef)
        }

        private external fun native_asLayerInterface(
            nativeRef: Long,
        ): LayerInterface
    }

    /** This layer as a `LayerInterface`. */
    abstract fun asLayerInterface(): LayerInterface
}
