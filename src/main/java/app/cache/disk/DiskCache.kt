package app.cache.disk

import android.os.StatFs
import java.io.Closeable
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toOkioPath

/**
 * A cache that stores its entries as files in a directory on the filesystem and uses a bounded
 * amount of space there. Each entry has a string key, a metadata path and a data path.
 *
 * Clients call [edit] to create or update an entry and [get] to read a snapshot of an entry.
 */
interface DiskCache {
    val fileSystem: FileSystem

    /**
     * Returns a snapshot of the entry named [key].
     */
    operator fun get(key: String): Snapshot?

    /**
     * Returns an editor for the entry named [key].
     */
    fun edit(key: String): Editor?

    /**
     * A snapshot of the values for an entry.
     */
    interface Snapshot : Closeable {
        /** Returns the path for the metadata for this entry. */
        val metadata: Path

        /** Returns the path for the data for this entry. */
        val data: Path

        /** Returns an editor for this snapshot's entry. */
        fun edit(): Editor?
    }

    interface Editor {
        /** Returns the path for the metadata for this entry. */
        val metadata: Path

        /** Returns the path for the data for this entry. */
        val data: Path

        fun snapshot(): Snapshot

        /** Commits the edit. */
        fun commit()
    }

    class Builder {
        private var fileSystem = FileSystem.SYSTEM
        private var directory: Path? = null

        private var maxSizePercent = 0.02 // 2%
        private var minimumMaxSize: Long = 1024L * 1024 * 10 // 10MB
        private var maximumMaxSize: Long = 1024L * 1024 * 250 // 250MB

        private var explicitSize: Long = 0L
        private var dispatcher: CoroutineDispatcher = Dispatchers.IO

        fun directory(directory: File): Builder = directoryPath(directory.toOkioPath())

        fun directoryPath(directory: Path) = apply {
            this.directory = directory
        }

        fun build(): DiskCache {
            // Throws IllegalStateException when no directory was set.
            val directory = directory ?: error("directory == null")
            // The size is a share of the volume holding the directory, kept within the bounds.
            val maxSize = if (maxSizePercent > 0) {
                try {
                    // StatFs needs an existing path, so the directory is created first; mkdir
                    // makes only the last level.
                    val javaFile = directory.toFile().also { it.mkdir() }
                    val path = javaFile.absolutePath
                    val stats = StatFs(path)
                    // With 2% of a 64 GB volume, about 1.3 GB, the result is capped at 250 MB; a
                    // 100 MB volume gives 2 MB, raised to 10 MB.
                    val size = maxSizePercent * stats.blockCountLong * stats.blockSizeLong
                    size.toLong().coerceIn(minimumMaxSize, maximumMaxSize)
                } catch (_: Exception) {
                    minimumMaxSize
                }
            } else {
                // An explicit size is used only when the percentage is zero or less.
                explicitSize
            }
            return RealDiskCache(
                directory = directory,
                maxSize = maxSize,
                fileSystem = fileSystem,
                dispatcher = dispatcher
            )
        }
    }
}
