package tour.sync

import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour

/**
 * Receives changes of a SmartDrawing tour and of the drawing state.
 */
interface SmartDrawingListener {
    /**
     * @param isInitialization whether the tour has been set to initialize the model
     */
    fun onTourChanged(tour: SmartDrawingTour?, isInitialization: Boolean)
    fun onOfflineChanged(isOffline: Boolean)
    fun onEditModeChanged(isEditMode: Boolean)
    /**
     * Has an empty default body, so implementers override it only when they need visibility
     * changes.
     */
    fun onVisibilityChanged(visible: Boolean) {}
}
