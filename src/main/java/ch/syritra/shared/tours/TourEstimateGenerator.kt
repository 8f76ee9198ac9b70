package ch.syritra.shared.tours

import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.database.RecordedTrackDetail
import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Interface to generate TourEstimate objects for segments of a tour.
 */
abstract class TourEstimateGenerator {
    /**
     * All three factories are implemented natively and return a proxy over a native generator.
     */
    companion object {

        /**
         * Create a new instance of [TourEstimateGenerator], based on a full data set.
         */
        @JvmStatic fun create(info: TourEstimateGeneratorInfo): TourEstimateGenerator = ProfileTourEstimateGenerator(info)

        /**
         * Create a new instance of [TourEstimateGenerator] for a [MyRouteDetail].
         */
        @JvmStatic external fun createForRoute(route: MyRouteDetail): TourEstimateGenerator

        /**
         * Create a new instance of [TourEstimateGenerator] for a [RecordedTrackDetail].
         */
        @JvmStatic external fun createForTrack(track: RecordedTrackDetail): TourEstimateGenerator
    }

    /**
     * Generate the [TourEstimate] data for the segment between [fromProgress] and [toProgress].
     */
    abstract fun getEstimate(fromProgress: Double, toProgress: Double): TourEstimate

    /**
     * Only native code creates this proxy; callers get instances from the companion factories.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : TourEstimateGenerator() {

        companion object {
            @JvmStatic external fun nativeDestroy(nativeRef: Long)
        }

        /**
         * Starts false and is never set in this class.
         */
        private val destroyed = AtomicBoolean(false)
        init {
            // Rejects a zero handle so getEstimate never sends 0 to native code.
            if (nativeRef == 0L) {
                throw kotlin.IllegalStateException("nativeRef is zero")
            }
            // Ties the native generator's release to this proxy being collected.
            NativeObjectManager.register(this, nativeRef)
        }

        /**
         * Both progress values and the returned distance, duration, ascent and descent are
         * computed natively for the span between them.
         */
        override fun getEstimate(fromProgress: Double, toProgress: Double): TourEstimate {
            this.destroyed.get()

            return this.native_getEstimate(this.nativeRef, fromProgress, toProgress)
        }

        private external fun native_getEstimate(
            nativeRef: Long,
            fromProgress: Double,
            toProgress: Double,
        ): TourEstimate
    }
}
