// Stand-in for the offline-map engine: progress of a download estimate, from 0 to 1.
package io.ralmetra.offlinemap.offline

abstract class DownloadInfoProgressCallback {
    abstract fun onProgress(progress: Double)
}
