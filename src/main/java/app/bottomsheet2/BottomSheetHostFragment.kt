package app.bottomsheet2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.bottomsheet.MapInteractionInterface
import app.util.SmartDrawingLayerInteraction

/**
 * The fragment that can be displayed in a bottom-sheet-layout.
 */
abstract class BottomSheetHostFragment : Fragment() {
    /**
     * Identifies which sheet this fragment is shown in.
     */
    abstract val sheetType: BottomSheetType

    private var mVisibleToUser: Boolean = false

    var visibleToUser: Boolean
        get() {
            return this.mVisibleToUser
        }
        set(visible) {
            // The callback fires only on a real change and only when isAdded is true; the stored
            // value is updated either way.
            if (this.mVisibleToUser != visible && this.isAdded) {
                this.onVisibilityChanged(visible)
            }
            this.mVisibleToUser = visible
        }

    open fun getBottomSheetArguments(): Bundle? {
        return null
    }

    // The casts throw ClassCastException unless requireActivity() implements the interface.
    val mapInteraction: MapInteractionInterface
        get() = this.requireActivity() as MapInteractionInterface

    fun getSmartDrawingLayerInteraction(): SmartDrawingLayerInteraction {
        return this.requireActivity() as SmartDrawingLayerInteraction
    }

    protected open fun onVisibilityChanged(visibility: Boolean) {}

    open fun onBottomSheetLayoutCreated(bottomSheetLayout: View) {}

    /**
     * Return true to consume the back press.
     */
    open fun handlesBackPress(): Boolean {
        return false
    }

    open fun onSheetOpened() {}

    open fun onSheetClosed() {}

    /** Reloads the sheet's content; the manager calls it on every sheet of a type whose data changed. */
    open fun refresh() {}
}
