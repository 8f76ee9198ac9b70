// Stand-in for the map SDK (mapscore): runs the tasks of the map and the offline engine; while
// paused, tasks wait.
package io.ralmetra.mapscore.shared.map.scheduling

abstract class SchedulerInterface {
    abstract fun addTask(task: TaskInterface)

    abstract fun pause()

    abstract fun resume()
}
