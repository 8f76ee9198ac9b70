// Stand-in for the map SDK's GPS layer: keeps the mode, position, accuracy and heading; in the
// follow modes it moves the camera to the position (and turns it with the heading in
// FOLLOW_AND_TURN). Nothing is drawn.
package io.ralmetra.gps.shared.gps

import ch.syritra.shared.map.GpsMode
import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.MapInterface
import io.ralmetra.mapscore.shared.map.coordinates.Coord

open class GpsLayerInterface(val style: GpsStyleInfo) {
    var gpsMode = GpsMode.STANDARD_WITHOUT_PERMISSION
        private set
    var position: Coord? = null
        private set
    var accuracy = 0f
        private set
    var heading = 0f
        private set
    var callbacks: GpsLayerCallbackInterface? = null
        private set
    private var map: MapInterface? = null

    private val layer = object : LayerInterface() {
        var isHidden = false

        override fun show() {
            isHidden = false
        }

        override fun hide() {
            isHidden = true
        }

        override fun onAdded(mapInterface: MapInterface, layerIndex: Int) {
            map = mapInterface
            follow()
        }

        override fun onRemoved() {
            map = null
        }
    }

    fun setMode(mode: GpsMode) {
        gpsMode = mode
        follow()
    }

    fun setCallbackHandler(handler: GpsLayerCallbackInterface) {
        callbacks = handler
    }

    fun updatePosition(position: Coord, horizontalAccuracyM: Float) {
        this.position = position
        accuracy = horizontalAccuracyM
        follow()
    }

    fun updateHeading(angleHeading: Float) {
        heading = angleHeading
        follow()
    }

    fun asLayerInterface(): LayerInterface = layer

    private fun follow() {
        val camera = map?.getCamera() ?: return
        val position = position ?: return
        if (gpsMode == GpsMode.FOLLOW || gpsMode == GpsMode.FOLLOW_AND_TURN) camera.moveToCenterPosition(position, true)
        if (gpsMode == GpsMode.FOLLOW_AND_TURN) camera.setRotation(-heading, true)
    }
}
