/*
 * Loads the native library named offlinemap into the process when initialize runs.
 */
package io.ralmetra.offlinemap.offline

object OfflineMapSdk {

    fun initialize() {
        System.loadLibrary("offlinemap")
    }

}
