/*
 * Declares the getters for base, tour, track, web, login and legend addresses. Every getter
 * returns a String except urlId, which returns an Int. Callers get an instance from the
 * companion's environment(), which builds a ConfiguredEnvironmentManager from the config, the
 * platform flag, the language and the backend type. The private CppProxy is the native-backed
 * implementation: it checks and registers a nonzero handle, then answers each getter by passing
 * that handle and the caller's arguments to a matching native function. The proxy keeps no state
 * other than the handle and the flag.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Source of backend and web URLs, built by environment() from the EnvironmentConfig; in CppProxy
 * every method forwards to a native call with the stored handle.
 */
abstract class EnvironmentManager {
    companion object {
        /**
         * The factory returns a ConfiguredEnvironmentManager, built from the four arguments in the
         * same order. CppProxy is a private, final nested class, so this factory can never return
         * it.
         */
        @JvmStatic
        fun environment(
            config: EnvironmentConfig,
            isAndroid: Boolean,
            language: String,
            backendType: BackendType,
        ): EnvironmentManager = ConfiguredEnvironmentManager(config, isAndroid, language, backendType)
    }

    /**
     * nativeRef is fixed at construction and is the first argument of every native_ call, so one
     * proxy always addresses the same native object.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : EnvironmentManager() {

        // Read before each native call; nothing in this class sets it
        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        init {
            // A zero handle throws IllegalStateException before registration, so
            // NativeObjectManager never receives zero and every later native call gets a nonzero
            // nativeRef.
            if (nativeRef == 0L) throw IllegalStateException("nativeRef is zero")
            NativeObjectManager.register(this, nativeRef)
        }

        /**
         * Each getter without parameters maps one to one onto the native function of the same name
         * and returns its String unchanged.
         */
        override fun staticBaseUrl(): String {
            this.destroyed.get()
            return native_staticBaseUrl(this.nativeRef)
        }

        override fun proxyBaseUrl(): String {
            this.destroyed.get()
            return native_proxyBaseUrl(this.nativeRef)
        }

        override fun availabilityUrl(): String {
            this.destroyed.get()
            return native_availabilityUrl(this.nativeRef)
        }

        override fun availabilityUrlDebug(): String {
            this.destroyed.get()
            return native_availabilityUrlDebug(this.nativeRef)
        }

        override fun configUrl(): String {
            this.destroyed.get()
            return native_configUrl(this.nativeRef)
        }

        override fun layerLastUpdatesUrl(): String {
            this.destroyed.get()
            return native_layerLastUpdatesUrl(this.nativeRef)
        }

        override fun myToursOverviewUrl(): String {
            this.destroyed.get()
            return native_myToursOverviewUrl(this.nativeRef)
        }

        /**
         * tourId is nullable and passed on as is. A null id therefore reaches the native side as
         * null and is not replaced here by any default.
         */
        override fun myTourDetailUrl(tourId: Long?): String {
            this.destroyed.get()
            return native_myTourDetailUrl(this.nativeRef, tourId)
        }

        override fun myTourEmptyTourUrl(): String {
            this.destroyed.get()
            return native_myTourEmptyTourUrl(this.nativeRef)
        }

        override fun crossCountryGeoJsonUrl(): String {
            this.destroyed.get()
            return native_crossCountryGeoJsonUrl(this.nativeRef)
        }

        override fun recordedTrackPostUrl(): String {
            this.destroyed.get()
            return native_recordedTrackPostUrl(this.nativeRef)
        }

        /**
         * Unlike myTourDetailUrl, trackId here is a non-null Long, so a caller must already hold
         * an id.
         */
        override fun recordedTrackUrl(trackId: Long): String {
            this.destroyed.get()
            return native_recordedTrackUrl(this.nativeRef, trackId)
        }

        override fun trackUploadUrlDebug(): String {
            this.destroyed.get()
            return native_trackUploadUrlDebug(this.nativeRef)
        }

        override fun webLoginUrl(): String {
            this.destroyed.get()
            return native_webLoginUrl(this.nativeRef)
        }

        /**
         * webToken and mobilityType are required, while coordinate and zoomLevel may be null and
         * are forwarded without checks. For example, a token, a null coordinate, a zoom of 12 and
         * a mobility type reach native_webNewTourUrl exactly as given, after nativeRef.
         */
        override fun webNewTourUrl(
            webToken: String,
            coordinate: SwissCoordinate?,
            zoomLevel: Int?,
            mobilityType: MobilityType,
        ): String {
            this.destroyed.get()
            return native_webNewTourUrl(this.nativeRef, webToken, coordinate, zoomLevel, mobilityType)
        }

        /**
         * Takes the same arguments as webNewTourUrl, with a required tourId inserted after the
         * token.
         */
        override fun webEditTourUrl(
            webToken: String,
            tourId: Long,
            coordinate: SwissCoordinate?,
            zoomLevel: Int?,
            mobilityType: MobilityType,
        ): String {
            this.destroyed.get()
            return native_webEditTourUrl(this.nativeRef, webToken, tourId, coordinate, zoomLevel, mobilityType)
        }

        /**
         * Same argument order as webEditTourUrl, with trackId in the id position.
         */
        override fun webEditTrackUrl(
            webToken: String,
            trackId: Long,
            coordinate: SwissCoordinate?,
            zoomLevel: Int?,
            mobilityType: MobilityType,
        ): String {
            this.destroyed.get()
            return native_webEditTrackUrl(this.nativeRef, webToken, trackId, coordinate, zoomLevel, mobilityType)
        }

        override fun loginUrl(): String {
            this.destroyed.get()
            return native_loginUrl(this.nativeRef)
        }

        override fun logoutUrl(): String {
            this.destroyed.get()
            return native_logoutUrl(this.nativeRef)
        }

        override fun umleitungenUrl(): String {
            this.destroyed.get()
            return native_umleitungenUrl(this.nativeRef)
        }

        /**
         * The language is given per call and is separate from the language passed to
         * environment(); the proxy stores none of its own.
         */
        override fun legendConventionalSignsUrl(language: String): String {
            this.destroyed.get()
            return native_legendConventionalSignsUrl(this.nativeRef, language)
        }

        override fun legendDisclaimerUrl(language: String): String {
            this.destroyed.get()
            return native_legendDisclaimerUrl(this.nativeRef, language)
        }

        /**
         * routeId is a required Int here, while tour and track ids elsewhere are Long.
         * segmentNumber is optional and forwarded even when null.
         */
        override fun cyraRoUrl(
            routeId: Int,
            segmentNumber: Int?,
            mobilityType: MobilityType,
        ): String {
            this.destroyed.get()
            return native_cyraRoUrl(this.nativeRef, routeId, segmentNumber, mobilityType)
        }

        override fun wispoUrl(routeId: Int, mobilityType: MobilityType): String {
            this.destroyed.get()
            return native_wispoUrl(this.nativeRef, routeId, mobilityType)
        }

        /**
         * urlKey and urlId depend only on the handle and mobilityType.
         */
        override fun urlKey(mobilityType: MobilityType): String {
            this.destroyed.get()
            return native_urlKey(this.nativeRef, mobilityType)
        }

        /**
         * urlId is the only getter that returns an Int rather than a String.
         */
        override fun urlId(mobilityType: MobilityType): Int {
            this.destroyed.get()
            return native_urlId(this.nativeRef, mobilityType)
        }

        /**
         * Private JNI entry points: each takes the handle first and then the public method's
         * arguments in the same order. Their names and parameter types must match the native
         * functions, or the lookup of the native function fails when it is called.
         */
        private external fun native_staticBaseUrl(_nativeRef: Long): String

        private external fun native_proxyBaseUrl(_nativeRef: Long): String

        private external fun native_availabilityUrl(_nativeRef: Long): String

        private external fun native_availabilityUrlDebug(_nativeRef: Long): String

        private external fun native_configUrl(_nativeRef: Long): String

        private external fun native_layerLastUpdatesUrl(_nativeRef: Long): String

        private external fun native_myToursOverviewUrl(_nativeRef: Long): String

        /**
         * Over JNI, a nullable Long arrives as a boxed java.lang.Long rather than a primitive
         * long, so the native signature must expect an object.
         */
        private external fun native_myTourDetailUrl(_nativeRef: Long, tourId: Long?): String

        private external fun native_myTourEmptyTourUrl(_nativeRef: Long): String

        private external fun native_crossCountryGeoJsonUrl(_nativeRef: Long): String

        private external fun native_recordedTrackPostUrl(_nativeRef: Long): String

        private external fun native_recordedTrackUrl(_nativeRef: Long, trackId: Long): String

        private external fun native_trackUploadUrlDebug(_nativeRef: Long): String

        private external fun native_webLoginUrl(_nativeRef: Long): String

        /**
         * coordinate may be null, and zoomLevel, being Int?, crosses as a boxed java.lang.Integer
         * rather than a primitive int.
         */
        private external fun native_webNewTourUrl(
            _nativeRef: Long,
            webToken: String,
            coordinate: SwissCoordinate?,
            zoomLevel: Int?,
            mobilityType: MobilityType
        ): String

        private external fun native_webEditTourUrl(
            _nativeRef: Long,
            webToken: String,
            tourId: Long,
            coordinate: SwissCoordinate?,
            zoomLevel: Int?,
            mobilityType: MobilityType
        ): String

        private external fun native_webEditTrackUrl(
            _nativeRef: Long,
            webToken: String,
            trackId: Long,
            coordinate: SwissCoordinate?,
            zoomLevel: Int?,
            mobilityType: MobilityType
        ): String

        private external fun native_loginUrl(_nativeRef: Long): String

        private external fun native_logoutUrl(_nativeRef: Long): String

        private external fun native_umleitungenUrl(_nativeRef: Long): String

        private external fun native_legendConventionalSignsUrl(
            _nativeRef: Long,
            language: String
        ): String

        private external fun native_legendDisclaimerUrl(_nativeRef: Long, language: String): String

        /**
         * segmentNumber crosses JNI as a boxed Integer that may be null, while routeId stays a
         * primitive int.
         */
        private external fun native_cyraRoUrl(
            _nativeRef: Long,
            routeId: Int,
            segmentNumber: Int?,
            mobilityType: MobilityType
        ): String

        private external fun native_wispoUrl(
            _nativeRef: Long,
            routeId: Int,
            mobilityType: MobilityType
        ): String

        private external fun native_urlKey(_nativeRef: Long, mobilityType: MobilityType): String

        private external fun native_urlId(_nativeRef: Long, mobilityType: MobilityType): Int

        /**
         * Static native function that takes a raw handle and can be called without a proxy
         * instance.
         */
        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }

    /**
     * Every concrete subclass must supply all of these getters, including the
     * ConfiguredEnvironmentManager built by environment() and CppProxy.
     */
    abstract fun staticBaseUrl(): String

    abstract fun proxyBaseUrl(): String

    abstract fun availabilityUrl(): String

    abstract fun availabilityUrlDebug(): String

    abstract fun configUrl(): String

    abstract fun layerLastUpdatesUrl(): String

    abstract fun myToursOverviewUrl(): String

    /**
     * The parameter is nullable in the contract itself, so every implementation must accept a null
     * tourId.
     */
    abstract fun myTourDetailUrl(tourId: Long?): String

    abstract fun myTourEmptyTourUrl(): String

    abstract fun crossCountryGeoJsonUrl(): String

    abstract fun recordedTrackPostUrl(): String

    abstract fun recordedTrackUrl(trackId: Long): String

    abstract fun trackUploadUrlDebug(): String

    abstract fun webLoginUrl(): String

    /**
     * The three web edit and create getters share the trailing coordinate, zoomLevel and
     * mobilityType parameters, and only the first two of these are optional.
     */
    abstract fun webNewTourUrl(
        webToken: String,
        coordinate: SwissCoordinate?,
        zoomLevel: Int?,
        mobilityType: MobilityType
    ): String

    abstract fun webEditTourUrl(
        webToken: String,
        tourId: Long,
        coordinate: SwissCoordinate?,
        zoomLevel: Int?,
        mobilityType: MobilityType
    ): String

    abstract fun webEditTrackUrl(
        webToken: String,
        trackId: Long,
        coordinate: SwissCoordinate?,
        zoomLevel: Int?,
        mobilityType: MobilityType
    ): String

    abstract fun loginUrl(): String

    abstract fun logoutUrl(): String

    abstract fun umleitungenUrl(): String

    /**
     * Both legend getters take the language explicitly instead of relying on construction state.
     */
    abstract fun legendConventionalSignsUrl(language: String): String

    abstract fun legendDisclaimerUrl(language: String): String

    /**
     * Here segmentNumber is the only optional parameter; routeId and mobilityType are required.
     */
    abstract fun cyraRoUrl(
        routeId: Int,
        segmentNumber: Int?,
        mobilityType: MobilityType
    ): String

    abstract fun wispoUrl(routeId: Int, mobilityType: MobilityType): String

    abstract fun urlKey(mobilityType: MobilityType): String

    /**
     * Same input as urlKey, but the contract returns a numeric Int.
     */
    abstract fun urlId(mobilityType: MobilityType): Int
}
