/*
 * Kotlin wrapper over a native object built by the external create call from an IdpFlavorConfig
 * and a BackendType. Its idpConfig returns an IdpConfig or null. CppProxy holds a nonzero native
 * handle, registers with NativeObjectManager so the handle can be freed through nativeDestroy, and
 * forwards idpConfig to native code.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class IdpConfigManager {

    abstract fun idpConfig(): IdpConfig?

    companion object {
        @JvmStatic
        external fun create(config: IdpFlavorConfig, backendType: BackendType): IdpConfigManager
    }

    class CppProxy private constructor(
        private val nativeRef: Long
    ) : IdpConfigManager() {

        init {
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }

        private val destroyed = AtomicBoolean(false)

        override fun idpConfig(): IdpConfig? {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_idpConfig(nativeRef)
        }

        private external fun native_idpConfig(_nativeRef: Long): IdpConfig?

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
