// Stand-in for the map SDK (mapscore): a unit of work for a scheduler.
package io.ralmetra.mapscore.shared.map.scheduling

abstract class TaskInterface {
    abstract fun run()
}
