/*
 * Immutable snapshot of tour detail state. The defaults describe an empty walking tour that is not
 * loading, has no filter and has no items. Changes are made by copying the snapshot.
 */
package app.tourdetail

import ch.syritra.shared.database.MyFilter
import ch.syritra.shared.database.MyRouteTimeType
import tour.detail.TourDetailItem

data class CylaViaDetailViewState(
    val isLoading: Boolean = false,
    val isUploading: Boolean = false,
    val tourId: Long = 0,
    val tourName: String = "",
    val isDefaultTourName: Boolean = false,
    val tourType: MyRouteTimeType = MyRouteTimeType.WALKING,
    val tourFilter: MyFilter? = null,
    val zensaDexCount: Int = 0,
    val isEmptyTour: Boolean = true,
    val items: List<TourDetailItem> = listOf()
)
