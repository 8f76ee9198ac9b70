/*
 * Models the offline-map migration lifecycle as idle, running with a progress fraction, finished,
 * or failed with a storage status.
 */
package ch.syritra.plus.offlinemaps.migration

import storage.StorageStatus

sealed class MigrationState {
    object Idle : MigrationState()

    data class Running(val progress: Float) : MigrationState()

    object Finished : MigrationState()

    data class Error(val exception: StorageStatus) : MigrationState()
}
