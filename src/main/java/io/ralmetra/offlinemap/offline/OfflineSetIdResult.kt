/*
 * Pairs a loader status with an offline set id that may be null.
 */
package io.ralmetra.offlinemap.offline

import io.ralmetra.mapscore.shared.map.loader.LoaderStatus

data class OfflineSetIdResult(
    val status: LoaderStatus,
    val offlineSetId: Long?
)
