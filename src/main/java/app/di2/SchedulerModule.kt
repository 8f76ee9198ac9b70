package app.di2

import io.ralmetra.mapscore.shared.map.scheduling.SchedulerInterface
import io.ralmetra.mapscore.shared.map.scheduling.TaskInterface
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import scheduler.ExecutorQueues
import scheduler.GlTaskRunner
import scheduler.OfflineScheduler

/**
 * Provides the offline SchedulerInterface, which runs tasks on dedicated background thread pools.
 */
object SchedulerModule {
    /**
     * Each call creates three new fixed thread pools (64, 32 and 32 threads) and starts a new
     * scheduler, so this should be called once per application.
     */
    fun provideScheduler(applicationCoroutineScope: CoroutineScope): SchedulerInterface {
        // GL task runner that rejects any GL work
        val glTaskRunner = OfflineGlTaskRunner()

        // Dedicated thread pools, one per executor queue
        val graphicsExecutor = Executors.newFixedThreadPool(64)
        // Wraps the graphics pool as a coroutine dispatcher; tasks queue once all 64 threads are
        // busy.
        val graphicsDispatcher = graphicsExecutor.asCoroutineDispatcher()

        val backgroundExecutor =
            Executors.newFixedThreadPool(32)
        // Background work gets its own pool, so heavy graphics work cannot starve it.
        val backgroundDispatcher = backgroundExecutor.asCoroutineDispatcher()

        val cacheExecutor =
            Executors.newFixedThreadPool(32)
        // Cache work is isolated in a third pool of 32 threads.
        val cacheDispatcher = cacheExecutor.asCoroutineDispatcher()

        // Each queue maps to the dispatcher built from its own pool.
        val executorQueues =
            ExecutorQueues(
                graphicsDispatcher = graphicsDispatcher,
                backgroundDispatcher = backgroundDispatcher,
                cacheDispatcher = cacheDispatcher,
            )

        // Build the scheduler and start it in the application scope
        return OfflineScheduler(offlineGlTaskRunner = glTaskRunner, executorQueues = executorQueues)
            .also { scheduler -> scheduler.start(applicationCoroutineScope) }
    }

    /**
     * GL task runner for the offline scheduler.
     *
     * GL tasks are not supported by the offline scheduler, so any call throws.
     */
    private class OfflineGlTaskRunner : GlTaskRunner {
        /**
         * Any GL scheduling request fails loudly, since the offline scheduler has no GL thread.
         */
        override fun scheduleOnGlThread(task: TaskInterface) {
            throw UnsupportedOperationException(
                "scheduleOnGlThread should never be called for the offline scheduler"
            )
        }
    }
}
