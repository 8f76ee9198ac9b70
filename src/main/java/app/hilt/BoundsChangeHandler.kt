/*
 * Reacts to a map bounds change by having the fragment's offline-maps ViewModel recompute storage
 * requirements, and ignores the rectangle itself.
 */
package app.hilt

import android.content.Context
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord

private class BoundsChangeHandler(
    private val fragment: PlusOfflineSelectionFragment,
    private val context: Context
) : (RectCoord) -> Unit {
    override fun invoke(coord: RectCoord) {
        fragment.offlineMapsViewModel.recomputeStorageRequirements(context)
    }
}
