package toursettings

import android.view.View
import androidx.fragment.app.activityViewModels
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetLayout
import app.bottomsheet2.BottomSheetStateAdapter
import app.bottomsheet2.BottomSheetType
import app.tourdetail.SmartDrawingController
import app.tourdetail.TourSheetHost
import ch.syritra.plus.tour.detail.CylaViaDetailViewModel
import drawing.SmartDrawingListener
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import planner.SmartDrawingSheet

/**
 * Base of the sheets that change the tour being drawn (its settings): they reach the
 * smart-drawing layer and their own sheet, hear whether the sheet is expanded, and get the tour
 * that the drawing layer reports.
 */
abstract class BaseTourSheetFragment : BottomSheetHostFragment(), SmartDrawingSheet, SmartDrawingListener {
    /**
     * Scoped to the activity, so the undo, redo and drawing state set here is shared with the
     * activity's other fragments.
     */
    private val drawingViewModel: CylaViaDetailViewModel by activityViewModels()

    /**
     * Built on first use and then reused, so the tour stored in it lasts for the fragment's
     * lifetime.
     */
    private val smartDrawingController: SmartDrawingController by lazy { SmartDrawingController(getSmartDrawingLayerInteraction()) }

    abstract fun getTrackingScreen(): BottomSheetType

    abstract fun setupBottomSheetHeader(bottomSheetLayout: View)

    /** expanded: the sheet is half or fully expanded; false when collapsed or closed. */
    open fun onSheetExpandedChanged(expanded: Boolean) {}

    /**
     * The sheet's type is whatever the subclass reports as its tracking screen.
     */
    override val sheetType: BottomSheetType
        get() = getTrackingScreen()

    /**
     * Returns a new host wrapper on every call around this fragment.
     */
    fun requireBottomSheetHost(): TourSheetHost = TourSheetHost(this)

    fun requireSmartDrawingController(): SmartDrawingController = smartDrawingController

    override fun onBottomSheetLayoutCreated(bottomSheetLayout: View) {
        // Half and full expansion both count as expanded. A collapse or a close click counts as
        // not expanded.
        super.onBottomSheetLayoutCreated(bottomSheetLayout)
        (bottomSheetLayout as? BottomSheetLayout)?.addStateListener(object : BottomSheetStateAdapter() {
            override fun onStateExpanded(bottomSheet: View) = onSheetExpandedChanged(true)

            override fun onStateHalfExpanded(bottomSheet: View) = onSheetExpandedChanged(true)

            override fun onStateCollapsed(bottomSheet: View) = onSheetExpandedChanged(false)

            override fun onCloseClick(bottomSheet: View) = onSheetExpandedChanged(false)
        })
        setupBottomSheetHeader(bottomSheetLayout)
        // The manager opens the sheet half expanded as it hands over its layout.
        onSheetExpandedChanged(true)
    }

    override fun onSmartDrawingTourChanged(tour: SmartDrawingTour, finished: Boolean) {
        // The tour is stored before onTourSelected runs, so that handler already finds the new
        // tour in the controller.
        smartDrawingController.currentTour = tour
        onTourSelected(tour, finished)
    }

    override fun onSmartDrawingUndoAvailable(available: Boolean) = drawingViewModel.setUndoAllowed(available)

    override fun onSmartDrawingRedoAvailable(available: Boolean) = drawingViewModel.setRedoAllowed(available)

    /**
     * The loading flag is passed on as whether smart drawing is active.
     */
    override fun onSmartDrawingLoading(loading: Boolean) = drawingViewModel.setSmartDrawingActive(loading)
}
