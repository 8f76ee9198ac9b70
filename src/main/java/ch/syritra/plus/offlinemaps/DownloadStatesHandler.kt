/*
 * Turns each emitted map of identifier to download status into download items. It then updates the
 * model's busy flag and start time, reports the first error that is not a 400 or 404, and replaces
 * the item list, in that order.
 */
package ch.syritra.plus.offlinemaps

import app.map.download.StorageState
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.updateAndGet
import offlinemaps.OfflineMapsDownloadState
import offlinemaps.data.DownloadStatus

internal class DownloadStatesHandler(private val model: PlusOfflineMapsViewModel) :
    FlowCollector<Map<String, DownloadStatus>> {
    override suspend fun emit(value: Map<String, DownloadStatus>) {
        handleDownloadStates(value)
    }

    suspend fun handleDownloadStates(downloadStates: Map<String, DownloadStatus>) {
        val downloadItems = downloadStates.map { OfflineMapsDownloadState(it.key, it.value) }
        val downloading =
            downloadItems.any { it.downloadState is DownloadStatus.Downloading }
        // This is also true for an empty map, because all() holds when there are no items, so an
        // empty emission clears busy as well.
        val downloadDone = downloadItems.all {
            it.downloadState is DownloadStatus.Idle || it.downloadState is DownloadStatus.Downloaded
                    || it.downloadState is DownloadStatus.Error
        }
        // update busy and offline set identifier
        if (downloading || downloadDone) {
            // The download's start time is taken only when leaving busy while downloads are still
            // running.
            if (model.mutableBusy.value == true && !downloadDone) {
                model.downloadStartedAt = System.currentTimeMillis()
            }
            model.mutableBusy.value = false
        }
        // handle errors
        downloadItems.firstOrNull {
            val downloadState = it.downloadState
            downloadState is DownloadStatus.Error
                    && downloadState.loaderError != LoaderStatus.ERROR_404
                    && downloadState.loaderError != LoaderStatus.ERROR_400
        }?.let {
            // A null loader error is reported as ERROR_OTHER.
            model.downloadErrorEvent.value = StorageState.CalculationFailed((it.downloadState as DownloadStatus.Error).loaderError ?: LoaderStatus.ERROR_OTHER)
            model.cancelDownload()
        }
        // update download states
        model.mutableDownloadItems.updateAndGet {
            downloadItems
        }
    }
}
