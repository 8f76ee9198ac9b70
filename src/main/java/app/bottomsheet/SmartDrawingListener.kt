/*
 * Callback contract through which a drawing screen reports title edits, saves, tour type and
 * mobility changes, distance, recording, undo, reset, next, edit mode, dismiss and close, loading
 * state, and the chosen tour and progress, both of which may be null.
 */
package app.bottomsheet

import ch.syritra.shared.database.MobilityType
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTourType

interface SmartDrawingListener {
    fun onTitleChanged(title: String)
    fun onSave()
    fun onTourTypeChanged(
        tourType: SmartDrawingTourType,
        mobilityType: MobilityType,
        tourSuggestionFactor: Double,
        isOneWay: Boolean,
    )

    fun onDistanceChanged(distance: Double)
    fun onRecording()
    fun onUndo()
    fun onReset()
    fun onNext()
    fun onEditModeChanged(isEnabled: Boolean)
    fun onDismiss()
    fun onClose()
    fun setLoading(loading: Boolean)
    fun onTourSelected(tour: SmartDrawingTour?)
    fun onProgressChanged(progress: Double?)

}
