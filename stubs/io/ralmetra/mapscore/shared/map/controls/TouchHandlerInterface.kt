// Stand-in for the map SDK (mapscore): keeps the touch listeners of a map by index.
package io.ralmetra.mapscore.shared.map.controls

import java.util.TreeMap

class TouchHandlerInterface {
    private val listeners = TreeMap<Int, MutableList<TouchInterface>>()

    /** The listeners, lowest index first. */
    val touchListeners: List<TouchInterface>
        get() = synchronized(listeners) { listeners.values.flatten() }

    fun insertListener(listener: TouchInterface?, index: Int) {
        listener ?: return
        synchronized(listeners) { listeners.getOrPut(index) { ArrayList() }.add(listener) }
    }
}
