// Stand-in for the map SDK's scheduler: runs each task on the background dispatcher once started;
// tasks added before start or while paused wait and run on resume.
package scheduler

import io.ralmetra.mapscore.shared.map.scheduling.SchedulerInterface
import io.ralmetra.mapscore.shared.map.scheduling.TaskInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OfflineScheduler(
    private val offlineGlTaskRunner: GlTaskRunner,
    private val executorQueues: ExecutorQueues,
) : SchedulerInterface() {
    private var scope: CoroutineScope? = null
    private var paused = false
    private val waiting = ArrayList<TaskInterface>()

    fun start(scope: CoroutineScope) {
        synchronized(this) { this.scope = scope }
        drain()
    }

    override fun addTask(task: TaskInterface) {
        synchronized(this) { waiting.add(task) }
        drain()
    }

    override fun pause() {
        synchronized(this) { paused = true }
    }

    override fun resume() {
        synchronized(this) { paused = false }
        drain()
    }

    private fun drain() {
        val (scope, tasks) = synchronized(this) {
            val scope = scope
            if (scope == null || paused) return
            scope to ArrayList(waiting).also { waiting.clear() }
        }
        tasks.forEach { task -> scope.launch(executorQueues.backgroundDispatcher) { task.run() } }
    }
}
