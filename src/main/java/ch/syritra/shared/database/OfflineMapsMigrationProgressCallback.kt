/*
 * Receives migration events in order: start, progress fractions, then finish.
 */
package ch.syritra.shared.database

abstract class OfflineMapsMigrationProgressCallback {
    abstract fun migrationStarted()
    /**
     * migrate passes (index + 1) / files.size, e.g. 0.25 after one of four files.
     */
    abstract fun progressUpdate(progress: Double)
    abstract fun migrationFinished()
}
