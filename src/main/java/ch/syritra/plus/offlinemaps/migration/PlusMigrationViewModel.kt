/*
 * Runs the offline-map migration and the deletion of the old tile directory on the IO dispatcher
 * and publishes progress as LiveData. startMigration checks that the old directory exists, sums
 * its file sizes, checks the offline manager and the free disk space, then passes the directory to
 * OfflineMapsMigration.migrate. A callback turns start, progress and finish events into Running
 * and Finished states. Each failure posts an Error carrying a StorageStatus. Coroutine code writes
 * the state with postValue, while reset writes it directly.
 */
package ch.syritra.plus.offlinemaps.migration

import android.content.Context
import androidx.annotation.AnyThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.syritra.shared.database.OfflineMapsMigration
import ch.syritra.shared.database.OfflineMapsMigrationProgressCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import offlinemaps.data.OfflineDataRepository
import storage.AppDirectories
import storage.StorageStatus
import java.io.File
import java.io.IOException

class PlusMigrationViewModel(context: Context, private val offlineDataRepository: OfflineDataRepository) : ViewModel() {
    /**
     * Starts as Idle, so the first observer shows the choice between migrating and deleting.
     */
    private val _state: MutableLiveData<MigrationState> = MutableLiveData(MigrationState.Idle)
    val liveState: LiveData<MigrationState> = _state

    fun reset() {
        // Uses setValue, so reset must run on the main thread, unlike the postValue calls made
        // from the IO coroutines.
        _state.value = MigrationState.Idle
    }

    @AnyThread
    fun deleteOldOfflineMaps(context: Context) {
        @Suppress("OPT_IN_USAGE")
        viewModelScope.launch(Dispatchers.IO) {
            val oldDir = getTilesDirectory(context)
            val directoryPath: File = File(oldDir)
            val fileExist = directoryPath.exists()
            // A missing directory means there is nothing to delete, so the coroutine simply ends.
            if (fileExist) {
                try {
                    directoryPath.deleteRecursively()
                } catch (e: IOException) {
                    return@launch
                }
            }
        }
    }

    @AnyThread
    fun needsMigration(context: Context): Boolean {
        val oldDir = getTilesDirectory(context)
        // Resolves the same tiles path as the other methods and runs synchronously on the calling
        // thread.
        return OfflineMapsMigration.isMigrationNeeded(oldDir)
    }

    @AnyThread
    fun startMigration(context: Context) {
        @Suppress("OPT_IN_USAGE")
        viewModelScope.launch(Dispatchers.IO) {
            val oldDir = getTilesDirectory(context)
            val directoryPath: File = File(oldDir)
            val fileExist = directoryPath.exists()
            if (fileExist) {
                // Total bytes of all regular files under the old directory, compared with the
                // remaining disk space below. For example, tiles of 3 MB and 5 MB give 8 MB.
                val folderSize: Long = directoryPath.walkTopDown().filter { it.isFile }.map { it.length() }.sum()
                val manager = offlineDataRepository.offlineManager
                // Without a manager there is no target to migrate into, so this is reported as a
                // generic system error.
                if (manager == null) {
                    _state.postValue(MigrationState.Error(StorageStatus.SYSTEM))
                    return@launch
                }
                if (!OfflineMapsMigration.isMigrationPossible(folderSize, offlineDataRepository.getRemainingDiskSpace(context))) {
                    _state.postValue(MigrationState.Error(StorageStatus.NOT_ENOUGH_SPACE))
                    return@launch
                }
                OfflineMapsMigration.migrate(
                    manager,
                    oldDir,
                    object : OfflineMapsMigrationProgressCallback() {
                        override fun migrationStarted() {
                            // Posts zero progress at the start so the fragment switches to the
                            // progress view before the first update.
                            _state.postValue(MigrationState.Running(0f))
                        }

                        override fun progressUpdate(progress: Double) {
                            _state.postValue(MigrationState.Running(progress.toFloat()))
                        }

                        override fun migrationFinished() {
                            // Clears the manager's up-to-date cache before Finished is posted, so
                            // observers are notified only after the cache has been reset.
                            manager.resetUpToDateCache()
                            _state.postValue(MigrationState.Finished)
                        }
                    },
                    true,
                )
            } else {
                // An absent old directory is reported as NO_DATABASE_AVAILABLE, which the fragment
                // shows as the generic error.
                _state.postValue(MigrationState.Error(StorageStatus.NO_DATABASE_AVAILABLE))
            }
        }
    }

    private fun getTilesDirectory(context: Context): String {
        // Deletion, the migration check and the migration all derive the same offline_tiles
        // subfolder, so they always act on the same data.
        return "${AppDirectories.getPreferredFilesDir(context).path}/offline_tiles"
    }

    companion object
}
