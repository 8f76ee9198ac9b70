package ch.syritra.shared.database

import com.snapchat.djinni.NativeObjectManager

import io.ralmetra.offlinemap.offline.OfflineManagerInterface

import java.util.concurrent.atomic.AtomicBoolean

abstract class OfflineMapsMigration {
    companion object {
        /**
         * Implemented in native code; calling any of these before the native library loads throws
         * UnsatisfiedLinkError.
         */
        @JvmStatic
        external fun isMigrationNeeded(oldPath: String): Boolean

        @JvmStatic
        external fun isMigrationPossible(
            databaseFileSize: Long,
            freeDiskSpace: Long,
        ): Boolean

        @JvmStatic
        external fun migrate(
            omi: OfflineManagerInterface,
            path: String,
            callback: OfflineMapsMigrationProgressCallback,
            deleteOld: Boolean,
        )
    }

    // Java-side proxy owning a native object, released through NativeObjectManager
    private class CppProxy : OfflineMapsMigration {
        private val destroyed: AtomicBoolean = AtomicBoolean(false)
        private val nativeRef: Long

        private constructor(nativeRef: Long) : super() {
            // A zero reference is rejected before registration, so no proxy ever wraps a null
            // native pointer.
            if (nativeRef == 0L) error("nativeRef is zero")
            this.nativeRef = nativeRef
            // From here NativeObjectManager ties the native object's release to this proxy
            // becoming unreachable.
            NativeObjectManager.register(this, nativeRef)
        }

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
