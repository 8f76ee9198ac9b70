// Stand-in for the map SDK's GPS layer: what the GPS layer reports to the app.
package io.ralmetra.gps.shared.gps

import ch.syritra.shared.map.GpsMode
import io.ralmetra.mapscore.shared.map.coordinates.Coord

interface GpsLayerCallbackInterface {
    fun modeDidChange(mode: GpsMode)

    fun onPointClick(coordinate: Coord)
}
