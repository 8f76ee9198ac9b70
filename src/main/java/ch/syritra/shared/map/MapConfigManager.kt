/*
 * Declares the source of map URL settings: the combined MapBaseUrlConfig, a separate
 * ProxyBaseUrlConfig, and a vector-layer URL per MobilityType. A private CppProxy answers each
 * query by passing its native handle to a JNI method. Separately, create builds a
 * BackendMapConfigManager on the Kotlin side from a supplied config and backend type. Both paths
 * give callers the same abstract type, so callers need not know which one they hold.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class MapConfigManager {
    abstract fun mapConfig(): MapBaseUrlConfig

    abstract fun proxyConfig(): ProxyBaseUrlConfig

    /**
     * @param mobilityType    key for mobility layer url
     * @return string url value
     */
    abstract fun mobilityVectorLayerUrl(mobilityType: MobilityType): String

    /**
     * Its handle is fixed at construction and checked to be non-zero before it is registered with
     * NativeObjectManager.
     */
    private class CppProxy private constructor(
        private val nativeRef: Long,
    ) : MapConfigManager() {
        private val destroyed = AtomicBoolean(false)

        init {
            check(nativeRef != 0L) {
                "nativeRef is zero"
            }
            NativeObjectManager.register(this, nativeRef)
        }

        override fun mapConfig(): MapBaseUrlConfig {
            destroyed.get()
            return native_mapConfig(this.nativeRef)
        }
        override fun proxyConfig(): ProxyBaseUrlConfig {
            destroyed.get()
            return native_proxyConfig(this.nativeRef)
        }

        override fun mobilityVectorLayerUrl(mobilityType: MobilityType): String {
            destroyed.get()
            // The mobility type is passed on unchanged, and the proxy adds no fallback, so the URL
            // is whatever native code returns for that key.
            return native_mobilityVectorLayerUrl(this.nativeRef, mobilityType)
        }

        private external fun native_mapConfig(
            _nativeRef: Long,
        ): MapBaseUrlConfig
        private external fun native_proxyConfig(
            _nativeRef: Long,
        ): ProxyBaseUrlConfig

        private external fun native_mobilityVectorLayerUrl(
            _nativeRef: Long,
            mobilityType: MobilityType,
        ): String

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }

    /**
     * Each call to create builds a new BackendMapConfigManager; nothing here keeps one between
     * calls.
     */
    companion object {
        /**
         * Returns a manager over the given config that picks the URL set of the backend type.
         */
        @JvmStatic
        fun create(config: MapBaseUrlConfig, backendType: BackendType): MapConfigManager =
            BackendMapConfigManager(config, backendType)
    }
}
