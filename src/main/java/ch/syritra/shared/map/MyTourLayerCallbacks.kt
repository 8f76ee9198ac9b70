package ch.syritra.shared.map

import io.ralmetra.mapscore.shared.graphics.common.Color
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface
import io.ralmetra.mapscore.shared.map.coordinates.Coord

/**
 * Implemented by the host to react to tour layer events and to supply its icons.
 */
abstract class MyTourLayerCallbacks {
    /**
     * clicked onPoi
     */
    abstract fun clickedOnPoi(number: Int, coord: Long)

    /**
     * Called each time the scrubber moves along the tour.
     */
    abstract fun onScrubberProgressChanged(progress: Double)

    /**
     * On long press
     */
    abstract fun onLongPress(coord: Coord): Boolean

    /**
     * get the poi icon
     */
    abstract fun poiIcon(number: Int, color: Color): TextureHolderInterface

    /**
     * get the scrubber icon
     */
    abstract fun scrubberIcon(color: Color): TextureHolderInterface

    /**
     * get the segment icon
     */
    abstract fun segmentIcon(icon: SegmentIcon, color: Color): TextureHolderInterface

}
