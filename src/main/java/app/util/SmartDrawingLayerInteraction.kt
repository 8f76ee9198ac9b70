package app.util

import ch.syritra.shared.database.MobilityType
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTourType

/**
 * What a sheet may do with the smart-drawing layer of the map screen (the map activity implements it).
 */
interface SmartDrawingLayerInteraction {
    /**
     * This starts a drawing for the tour and mobility type. opacity and interactive set the
     * layer's starting state, which the setters below change later.
     */
    fun startSmartDrawing(tourType: SmartDrawingTourType, mobilityType: MobilityType, opacity: Double, interactive: Boolean)
    fun setSmartDrawingTour(tour: SmartDrawingTour)
    fun setSmartDrawingTourColor(color: String)
    fun setSmartDrawingTourOpacity(opacity: Double)
    fun setSmartDrawingPaused(paused: Boolean)
    fun setSmartDrawingScrubberPosition(position: Double?)
    fun setSmartDrawingLayerInteractive(interactive: Boolean)
    fun undoSmartDrawing()
    fun redoSmartDrawing()
    fun clearSmartDrawing()
    fun finishSmartDrawing()
    fun zoomToSmartDrawing()
}
