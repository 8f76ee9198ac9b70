package planner

import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour

/**
 * A sheet that edits a smart-drawing tour; the map screen hands it what the drawing layer reports.
 */
interface SmartDrawingSheet {
    fun onSmartDrawingTourChanged(tour: SmartDrawingTour, finished: Boolean)
    fun onSmartDrawingUndoAvailable(available: Boolean)
    fun onSmartDrawingRedoAvailable(available: Boolean)
    /**
     * BaseTourSheetFragment passes this on as whether smart drawing is active.
     */
    fun onSmartDrawingLoading(loading: Boolean)
}
