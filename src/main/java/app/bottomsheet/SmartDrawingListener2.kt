/*
 * Receives tour, navigation, compass and visibility state changes, each passed as the method's
 * argument.
 */
package app.bottomsheet

import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour

interface SmartDrawingListener2 {
    fun onTourChanged(tour: SmartDrawingTour, isRecording: Boolean)
    fun onNavigationChanged(isNavigation: Boolean)
    fun onCompassChanged(boolean: Boolean)
    fun onVisibilityChanged(isVisible: Boolean)
}
