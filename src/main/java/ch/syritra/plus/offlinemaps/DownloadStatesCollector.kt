/*
 * Collects the repository's download-state flow, passing each emitted map to one
 * DownloadStatesHandler.
 */
package ch.syritra.plus.offlinemaps

internal class DownloadStatesCollector(
    private val model: PlusOfflineMapsViewModel
) {
    internal suspend fun collectDownloadStates() {
        model.offlineRepository.downloadStatesFlow.collect(DownloadStatesHandler(model))
    }
}
