/*
 * Models the overall state of offline map downloads as a sealed hierarchy and folds a list of
 * per-set progress snapshots into one status. The summarize method sums task counts across the
 * sets and picks exactly one subclass by a fixed order of checks. Every subclass carries the same
 * task counts. The caller's overall progress and remaining-time values are passed through
 * unchanged and are not computed here.
 */
package offlinemaps.data

import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.offlinemap.offline.DownloadProgressSet
import io.ralmetra.offlinemap.offline.DownloadState

/**
 * The four shared values live in the base class, so callers can read counts and the overall values
 * without checking the subclass; each subclass overrides them with its own constructor parameters.
 */
sealed class DownloadStatus(
    open val finishedTasks: Long,
    open val totalTasks: Long,
    open val totalProgress: Double?,
    open val totalRemainingEstimate: Double?,
) {
    /**
     * Read-only aliases that return the task counts under other names.
     */
    val downloaded: Long get() = finishedTasks
    val total: Long get() = totalTasks

    data class Downloading(
        val progress: Float,
        val remainingEstimate: kotlin.Double,
        override val finishedTasks: Long,
        override val totalTasks: Long,
        override val totalProgress: Double?,
        override val totalRemainingEstimate: Double?,
    ) : DownloadStatus(finishedTasks, totalTasks, totalProgress, totalRemainingEstimate) {
    }

    data class Preparing(
        val progress: Float,
        val remainingEstimate: kotlin.Double,
        override val finishedTasks: Long,
        override val totalTasks: Long,
        override val totalProgress: Double?,
        override val totalRemainingEstimate: Double?,
    ) : DownloadStatus(finishedTasks, totalTasks, totalProgress, totalRemainingEstimate) {
    }

    /**
     * A cancelled status never carries a remaining estimate, so null is passed up for it.
     */
    data class Cancelled(
        val progress: Float,
        override val finishedTasks: Long,
        override val totalTasks: Long,
        override val totalProgress: Double?,
    ) : DownloadStatus(finishedTasks, totalTasks, totalProgress, null) {
    }

    data class Downloaded(
        val lastUpdated: Long,
        override val finishedTasks: Long,
        override val totalTasks: Long,
        override val totalProgress: Double?,
        override val totalRemainingEstimate: Double?,
    ) : DownloadStatus(finishedTasks, totalTasks, totalProgress, totalRemainingEstimate) {
    }

    data class Error(
        val isInsufficientStorage: Boolean,
        val loaderError: LoaderStatus?,
        val lastUpdated: Long,
        override val finishedTasks: Long,
        override val totalTasks: Long,
        override val totalProgress: Double?,
        override val totalRemainingEstimate: Double?,
    ) : DownloadStatus(finishedTasks, totalTasks, totalProgress, totalRemainingEstimate) {
    }


    /**
     * Idle always reports zero finished and zero total tasks.
     */
    data class Idle(
        override val totalProgress: Double?,
        override val totalRemainingEstimate: Double?,
    ) : DownloadStatus(0, 0, totalProgress, totalRemainingEstimate) {
        /**
         * Prints only the class name, so the two overall values never appear in the text.
         */
        override fun toString(): String {
            return this::class.java.simpleName
        }
    }


    companion object {
        fun summarize(
            allProgressSets: List<DownloadProgressSet>,
            totalProgress: Double? = null,
            totalEstimatedRemainingDuration: Double? = null,
        ): DownloadStatus {
            // Sets with no tasks are dropped, so an empty set neither counts as finished nor
            // blocks any later check.
            val progressSets = allProgressSets.filter { it.totalTasks > 0L }

            if (progressSets.isEmpty()) {
                return Idle(totalProgress, totalEstimatedRemainingDuration)
            }

            val finished = progressSets.sumOf { it.finishedTasks }
            val total = progressSets.sumOf { it.totalTasks }
            // For example, sets with 3 of 4 and 1 of 6 finished give 4/10 = 0.4.
            val progress = if (total > 0) finished.toDouble() / total else 0.0
            // Finished tasks matching the total still do not count as downloaded while any set is
            // preparing.
            val isDownloaded =
                total > 0 && finished == total && progressSets.none { it.state == DownloadState.PREPARING }
            val anyPreparing = progressSets.any { it.state == DownloadState.PREPARING }
            val allCancelled = progressSets.all { it.state == DownloadState.CANCELLED }

            // The error comes from the first non-OK set in list order, so the input order decides
            // which error is shown.
            val latestError = progressSets.firstOrNull { it.latestState != LoaderStatus.OK }?.latestState

            val anyOom = progressSets.any { it.state == DownloadState.OUT_OF_MEMORY }
            // Uses the oldest update time among the sets.
            val lastUpdated = progressSets.minOf { it.lastUpdated }
            // Sets without an estimate add nothing to this sum.
            val estimatedRemainingDuration = progressSets.mapNotNull { it.estimatedRemainingDuration }.sum()
            // The checks run in a fixed order: a fully downloaded result wins even when a set
            // reports an error, and a loader error wins over out-of-memory.
            return when {
                isDownloaded -> Downloaded(
                    lastUpdated,
                    finished,
                    total,
                    totalProgress,
                    totalEstimatedRemainingDuration
                )

                latestError != null -> Error(
                    false,
                    latestError,
                    lastUpdated,
                    finished,
                    total,
                    totalProgress,
                    totalEstimatedRemainingDuration
                )

                anyOom -> Error(
                    true,
                    null,
                    lastUpdated,
                    finished,
                    total,
                    totalProgress,
                    totalEstimatedRemainingDuration
                )

                anyPreparing -> Preparing(
                    progress.toFloat(),
                    estimatedRemainingDuration,
                    finished,
                    total,
                    totalProgress,
                    totalEstimatedRemainingDuration
                )

                // Cancelled is chosen only when every set is cancelled; a mix of cancelled and
                // active sets falls through to Downloading.
                allCancelled -> Cancelled(
                    progress.toFloat(),
                    finished,
                    total,
                    totalProgress
                )

                else -> Downloading(
                    progress.toFloat(),
                    estimatedRemainingDuration,
                    finished,
                    total,
                    totalProgress,
                    totalEstimatedRemainingDuration
                )
            }
        }
    }

}
