/*
 * Models the storage calculation result as idle, a computed download info, or a failed loader
 * status.
 */
package app.map.download

import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.offlinemap.offline.DownloadInfo

sealed class StorageState {

    object Idle : StorageState()

    data class Calculated(val downloadInfo: DownloadInfo) : StorageState()

    data class CalculationFailed(val status: LoaderStatus) : StorageState()
}
