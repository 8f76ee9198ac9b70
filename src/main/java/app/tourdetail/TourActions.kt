/*
 * Callbacks an implementer must supply: drawing controls, saving, filter, date and name changes,
 * and progress updates that may be null.
 */
package app.tourdetail

import tour.detail.TourDetailPoiItem
import java.time.LocalDate

/**
 * Handles user actions in Tour detail.
 */
interface TourActions {
    fun onBack()
    fun onPause()
    fun onUndo()
    fun onRedo()
    fun onClear()
    fun onSave()
    fun onFilterSelected(item: TourDetailPoiItem)
    fun onDateSelected(date: LocalDate)
    fun onProgressChanged(progress: Double?)
    fun onTourNameChanged(name: String)
}
