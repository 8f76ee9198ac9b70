/*
 * Holds one point of interest of a tour: its position, title, description and photo, either as a
 * remote URL or a local URI. By default the tour id is 0, the color is the red tour hex, and the
 * index is 1.
 */
package app.tour.poi

import android.net.Uri
import ch.syritra.shared.map.SwissCoordinate
import tour.TourColor

data class CylaViaPoiData(
    val tourId: Long = 0L,
    val tourColor: String = TourColor.RED.colorHex,
    val poiIndex: Int = 1,
    val poiId: Long? = null,
    val coordinate: SwissCoordinate? = null,
    val title: String? = null,
    val description: String? = null,
    val remotePhotoUrl: String? = null,
    val localPhotoUri: Uri? = null,
)
