// Stand-in for the map SDK's scheduler support: runs a task on the render thread.
package scheduler

import io.ralmetra.mapscore.shared.map.scheduling.TaskInterface

interface GlTaskRunner {
    fun scheduleOnGlThread(task: TaskInterface)
}
