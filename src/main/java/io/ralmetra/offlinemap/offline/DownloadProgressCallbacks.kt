/*
 * Listener for download lifecycle events; each event names the download by its offline data id and
 * an optional external identifier.
 */
package io.ralmetra.offlinemap.offline

interface DownloadProgressCallbacks {
    fun downloadPreparingStarted(offlineDataId: Long, externalIdentifier: String?)
    fun downloadStarted(offlineDataId: Long, externalIdentifier: String?)
    /**
     * Unlike the other callbacks, this one receives the aggregate progress across all running
     * downloads, not one download's identifiers.
     */
    fun progressUpdate(progress: DownloadProgress)
    fun downloadFinished(offlineDataId: Long, externalIdentifier: String?)
    fun downloadCanceled(offlineDataId: Long, externalIdentifier: String?)
}
