/*
 * Binds the elevation profile row. Key figures get rounded totals, and the profile view gets
 * segments plus an estimate info built from the item. Selection changes flow out to the listener
 * and into the tooltip. selectPoint lets outside code move the selection on the profile.
 */
package app.tours.ui

import androidx.recyclerview.widget.RecyclerView
import app.tracking.TrackActionListener
import app.trackdetail.TrackDetailElevationProfileItem
import app.ui.binding.TrackElevationProfileBinding
import ch.syritra.extensions.roundToDigits
import ch.syritra.plus.TourProfileView
import ch.syritra.shared.database.MyRouteTimeType
import ch.syritra.shared.tours.TourEstimateGeneratorInfo
import kotlin.math.roundToInt

class TourProfileViewHolder(
    private val binding: TrackElevationProfileBinding,
    private val callback: TrackActionListener,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TrackDetailElevationProfileItem) {
        binding.keyFigures.bindValues(
            item.totalDistanceInMeters.roundToInt(),
            item.totalAscent.roundToInt(),
            item.totalDescent.roundToInt(),
            item.durationInSeconds.toInt()
        )

        // A new listener is built on every bind. Distance changes go to
        // callback.onProgressChanged, while selection data only updates this row's tooltip.
        binding.profile.setOnSelectionChangedListener(object : TourProfileView.SelectionListener {
            override fun onDistanceChanged(distance: Double?) = callback.onProgressChanged(distance)
            override fun onSelectionDataChanged(selectionData: TourProfileView.ProfileSelectionData) {
                binding.profileTooltip.setSelectionData(selectionData)
            }
        })

        // The colour is set only when trackColor is non-null, so a null leaves whatever colour the
        // view already had.
        item.trackColor?.let { binding.profile.setProfileColor(it) }
        // Distance goes in as kilometres through roundToDigits(1), e.g. 12345 m is 12.345 before
        // rounding. Profile and recorded points are passed as new ArrayList copies of each inner
        // list.
        binding.profile.setProfileSegments(
            item.profile,
            item.minimumHeight,
            item.maximumHeight,
            (item.totalDistanceInMeters / 1000.0).roundToDigits(1).toFloat(),
            TourEstimateGeneratorInfo(
                1.0,
                MyRouteTimeType.RECORDED,
                item.totalDistanceInMeters.toDouble(),
                ArrayList(item.profile.map { ArrayList(it) }),
                ArrayList(item.recordedPoints.map { ArrayList(it) }),
                item.totalDistanceInMeters.toDouble(),
                item.totalAscent,
                item.totalDescent,
            )
        )
    }

    fun selectPoint(distance: Double) = binding.profile.setSelectedPoint(distance)
}
