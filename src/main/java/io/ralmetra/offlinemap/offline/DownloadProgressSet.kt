/*
 * Progress record for one download, holding task counts, disk space, timing and the download
 * state, plus the loader's latest status.
 */
package io.ralmetra.offlinemap.offline

import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import java.util.Date

/**
 * The start time is a Date, while lastUpdated and dateCreated are plain Long values, and the
 * remaining-duration estimate may be null.
 */
data class DownloadProgressSet(
    val offlineDataId: Long,
    val externalIdentifier: String?,
    val progress: Double,
    val finishedTasks: Long,
    val totalTasks: Long,
    val diskSpace: Long,
    val started: Date,
    val startedProgress: Double,
    val estimatedRemainingDuration: Double?,
    val state: DownloadState,
    val latestState: LoaderStatus,
    val lastUpdated: Long,
    val dateCreated: Long,
)
