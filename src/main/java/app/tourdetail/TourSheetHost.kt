package app.tourdetail

import app.bottomsheet.BottomSheetManager
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetLayout

/**
 * The sheet stack of the map screen as a tour sheet sees it: the layout of a sheet, the state of
 * the top sheet and closing its own sheet.
 */
class TourSheetHost(private val fragment: BottomSheetHostFragment) {
    /**
     * Throws unless the fragment is attached to an activity that implements Host.
     */
    private val host: BottomSheetManager.Host
        get() = fragment.requireActivity() as BottomSheetManager.Host

    /**
     * Null when the host makes no view for the sheet.
     */
    fun getItem(sheet: BottomSheetHostFragment): BottomSheetLayout? = host.createSheetView(sheet)

    /** state: a BottomSheetBehavior state (3 = expanded). */
    fun snapTo(state: Int) = host.onStateRequested(state)

    /**
     * Closes the sheet by its own type.
     */
    fun hideBottomSheet() = fragment.mapInteraction.closeBottomSheet(fragment.sheetType)
}
