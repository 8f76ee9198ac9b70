package ch.syritra.shared.database

import com.snapchat.djinni.NativeObjectManager

import io.ralmetra.offlinemap.offline.OfflineManagerInterface

import java.util.concurrent.atomic.AtomicBoolean

abstract class OfflineMapsMigration {
    companion object {
        /**
         * The old offline folder needs migrating while it exists and holds files.
         */
        @JvmStatic
        fun isMigrationNeeded(oldPath: String): Boolean =
            java.io.File(oldPath).listFiles()?.isNotEmpty() == true

        /** The old data must fit into the free space once more. */
        @JvmStatic
        fun isMigrationPossible(
            databaseFileSize: Long,
            freeDiskSpace: Long,
        ): Boolean = databaseFileSize <= freeDiskSpace

        /**
         * Moves the old offline folder's files into the folder at "<path>_migrated", reporting
         * progress per file; with deleteOld the old folder is removed afterwards. The old tile
         * format has no import into omi, whose engine downloads its regions anew.
         */
        @JvmStatic
        fun migrate(
            omi: OfflineManagerInterface,
            path: String,
            callback: OfflineMapsMigrationProgressCallback,
            deleteOld: Boolean,
        ) {
            callback.migrationStarted()
            val old = java.io.File(path)
            val target = java.io.File(old.parentFile, old.name + "_migrated")
            val files = old.walkTopDown().filter { it.isFile }.toList()
            files.forEachIndexed { index, file ->
                val moved = java.io.File(target, file.relativeTo(old).path)
                moved.parentFile?.mkdirs()
                if (!file.renameTo(moved)) file.copyTo(moved, overwrite = true)
                callback.progressUpdate((index + 1).toDouble() / files.size)
            }
            if (deleteOld) old.deleteRecursively()
            callback.migrationFinished()
        }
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
