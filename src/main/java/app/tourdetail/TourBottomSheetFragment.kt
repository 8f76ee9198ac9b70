package app.tourdetail

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import app.bottomsheet.MapInteractionInterface
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetLayout
import app.bottomsheet2.BottomSheetStateAdapter
import app.bottomsheet2.BottomSheetType
import app.layers.NetworkUtil
import ch.syritra.plus.tour.detail.CylaViaDetailViewModel
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import planner.SmartDrawingSheet
import tour.sync.SmartDrawingListener

/**
 * Base of the tour sheet: it reaches the map, the smart-drawing layer and its own sheet layout, and
 * turns the sheet's states and the drawing layer's reports into the callbacks below.
 */
abstract class TourBottomSheetFragment : BottomSheetHostFragment(), SmartDrawingSheet, SmartDrawingListener {
    /**
     * Shared with the activity's other fragments, so the undo and redo state outlives this sheet.
     */
    private val drawingViewModel: CylaViaDetailViewModel by activityViewModels()

    val mapController: MapInteractionInterface
        get() = mapInteraction

    /**
     * Built on first use, which is when the layer is fetched. The same controller is kept
     * afterwards.
     */
    val smartDrawingController: SmartDrawingController by lazy { SmartDrawingController(getSmartDrawingLayerInteraction()) }

    /**
     * A new host on each access; it holds no state of its own.
     */
    val bottomSheetLayout: TourSheetHost
        get() = TourSheetHost(this)

    /**
     * Starts false so the first setSheetVisible(true) is reported.
     */
    private var isSheetVisible = false
    private var networkCallback: NetworkUtil.ConnectivityCallback? = null
    private var isSheetHidden = false

    abstract fun getTourArguments(): Bundle?

    abstract fun getScreen(): BottomSheetType

    abstract fun onBottomSheetCreated(contentLayout: View)

    abstract fun onSmartDrawingActiveChanged(isActive: Boolean)

    /** true: the back press is consumed. */
    abstract fun onBackPressed(): Boolean

    /** The sheet is shown (in any height) or closed. */
    open fun onBottomSheetVisibilityChanged(visible: Boolean) {}

    /** The sheet was closed for good. */
    open fun onBottomSheetHidden() {}

    /**
     * Left empty: this sheet reports visibility through onBottomSheetVisibilityChanged.
     */
    public override fun onVisibilityChanged(visible: Boolean) {}

    override val sheetType: BottomSheetType
        get() = getScreen()

    override fun getBottomSheetArguments(): Bundle? = getTourArguments()

    override fun handlesBackPress(): Boolean = onBackPressed()

    override fun onBottomSheetLayoutCreated(bottomSheetLayout: View) {
        super.onBottomSheetLayoutCreated(bottomSheetLayout)
        (bottomSheetLayout as? BottomSheetLayout)?.addStateListener(object : BottomSheetStateAdapter() {
            // Expanded, half-expanded and collapsed all count as visible. Only the close button
            // reports the sheet as not visible.
            override fun onStateExpanded(bottomSheet: View) = setSheetVisible(true)

            override fun onStateHalfExpanded(bottomSheet: View) = setSheetVisible(true)

            override fun onStateCollapsed(bottomSheet: View) = setSheetVisible(true)

            override fun onCloseClick(bottomSheet: View) = setSheetVisible(false)
        })
        // The subclass builds its content before it hears the first visibility change.
        onBottomSheetCreated(bottomSheetLayout)
        // The manager shows the sheet as it hands over its layout; the listener hears later moves.
        setSheetVisible(true)
    }

    private fun setSheetVisible(visible: Boolean) {
        // A repeated state is reported once, and nothing is reported while the fragment is not
        // added.
        if (visible == isSheetVisible || !isAdded) return
        isSheetVisible = visible
        onBottomSheetVisibilityChanged(visible)
    }

    /** While started, the sheet hears whether the device is offline. */
    override fun onStart() {
        super.onStart()
        val networkUtil = NetworkUtil(requireContext().getSystemService(ConnectivityManager::class.java))
        // Reports the current state once before listening, so the subclass knows it from the
        // start.
        onOfflineChanged(!networkUtil.isConnected())
        // The callback is kept so that onStop can unregister it.
        networkCallback = NetworkUtil.ConnectivityCallback(networkUtil) { onOfflineChanged(!networkUtil.isConnected()) }
            .also { networkUtil.registerCallback(NetworkRequest.Builder().build(), it) }
    }

    override fun onStop() {
        // A new NetworkUtil is built here; the callback object is what identifies the
        // registration.
        networkCallback?.let { NetworkUtil(requireContext().getSystemService(ConnectivityManager::class.java)).unregisterCallback(it) }
        // Cleared so that a second stop does not unregister again.
        networkCallback = null
        super.onStop()
    }

    override fun onSheetClosed() {
        super.onSheetClosed()
        // Closing and removal both end in hideSheet. isSheetHidden keeps onBottomSheetHidden to a
        // single call.
        hideSheet()
    }

    override fun onDestroy() {
        // A sheet taken off the stack without its close button is hidden as well.
        if (isRemoving) hideSheet()
        super.onDestroy()
    }

    private fun hideSheet() {
        if (isSheetHidden) return
        isSheetHidden = true
        onBottomSheetHidden()
    }

    override fun onSmartDrawingTourChanged(tour: SmartDrawingTour, finished: Boolean) {
        // Set before the subclass hears of it, so invertTour works on the latest drawing.
        smartDrawingController.currentTour = tour
        onTourChanged(tour, finished)
    }

    override fun onSmartDrawingUndoAvailable(available: Boolean) = drawingViewModel.setUndoAllowed(available)

    override fun onSmartDrawingRedoAvailable(available: Boolean) = drawingViewModel.setRedoAllowed(available)

    /**
     * The layer's loading state is reported to the subclass as the drawing being active.
     */
    override fun onSmartDrawingLoading(loading: Boolean) = onSmartDrawingActiveChanged(loading)
}
