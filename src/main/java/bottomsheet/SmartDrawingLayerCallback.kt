package bottomsheet

import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour

/**
 * What the smart-drawing layer of the map view reports to its screen, on the main thread.
 */
interface SmartDrawingLayerCallback {
    fun setAllowUndo(allow: Boolean)
    fun setAllowRedo(allow: Boolean)
    fun setLoading(isLoading: Boolean)
    /**
     * This hands over the tour together with whether it is closed.
     */
    fun didUpdate(tour: SmartDrawingTour, isClosed: Boolean)
}
