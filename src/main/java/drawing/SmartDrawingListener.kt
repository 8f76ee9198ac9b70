package drawing

import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour

/**
 * What a tour-settings sheet hears of the drawing: the tour the layer reports and the settings'
 * toggles.
 */
interface SmartDrawingListener {
    /**
     * tour may be null.
     */
    fun onTourSelected(tour: SmartDrawingTour?, selected: Boolean)

    fun onDetailsToggled(toggled: Boolean)

    /**
     * Optional; the default does nothing.
     */
    fun onExpandedChanged(expanded: Boolean) {}

    fun onAutoRouteChanged(enabled: Boolean)
}
