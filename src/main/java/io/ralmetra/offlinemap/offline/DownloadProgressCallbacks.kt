package io.ralmetra.offlinemap.offline

/**
 * Listener for download lifecycle events, each keyed by offline data id and external identifier.
 */
abstract internal class DownloadProgressCallbacks {
    abstract fun downloadPreparingStarted(offlineDataId: Long, externalIdentifier: String)
    abstract fun downloadStarted(offlineDataId: Long, externalIdentifier: String)
    /**
     * Receives the aggregate snapshot rather than one entry per download.
     */
    abstract fun progressUpdate(progress: DownloadProgress)
    abstract fun downloadFinished(offlineDataId: Long, externalIdentifier: String)
    abstract fun downloadCanceled(offlineDataId: Long, externalIdentifier: String)
}
