package mapinteraction

import app.bottomsheet2.BottomSheetType
import ch.syritra.shared.database.PhotoPoi

/**
 * What the route gallery asks of the map screen: bring its sheet forward and mark a photo on the map.
 */
interface MapInteraction {
    fun showBottomSheet(type: BottomSheetType)
    /**
     * poi is nullable, so implementations must handle a call without a photo.
     */
    fun showPhotoPoi(poi: PhotoPoi?)
}
