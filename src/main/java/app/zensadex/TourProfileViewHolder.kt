/*
 * Binds a tour's elevation profile, its key figures and the tooltip over the chart. bind feeds
 * rounded totals to the key figures and routes chart selection to the tooltip and distance changes
 * to onProgressChanged. It then hands the profile, its height range and an estimate info to the
 * chart. selectPoint lets callers move the chart's selection by distance.
 */
package app.zensadex

import androidx.recyclerview.widget.RecyclerView
import app.tourdetail.TourActions
import app.ui.binding.TourElevationProfileBinding
import ch.syritra.extensions.roundToDigits
import ch.syritra.plus.TourProfileView
import ch.syritra.shared.tours.TourEstimateGeneratorInfo
import kotlin.math.roundToInt
import tour.detail.TourDetailElevationProfileItem

internal class TourProfileViewHolder(
    private val binding: TourElevationProfileBinding,
    private val callback: TourActions
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        item: TourDetailElevationProfileItem
    ) {
        with(binding) {
            // Duration is in seconds: 1 hour 30 minutes gives 3600 + 1800 = 5400.
            val duration = (item.duration.hours * 3600 + item.duration.minutes * 60)
            keyFigures.bindValues(
                item.totalDistanceInMeters.roundToInt(),
                item.totalAscent.roundToInt(),
                item.totalDescent.roundToInt(),
                duration
            )


            profile.setOnSelectionChangedListener(object : TourProfileView.SelectionListener {
                override fun onSelectionDataChanged(selectionData: TourProfileView.ProfileSelectionData) {
                    binding.profileTooltip.setSelectionData(selectionData)
                }

                override fun onDistanceChanged(distance: Double?) {
                    callback.onProgressChanged(distance)
                }
            })
            profile.setProfileColor(item.tourColor)

            // zoomStep is the distance in kilometres passed through roundToDigits(1); for example,
            // 12345 m gives 12.345 before rounding. For the estimate info, the profile is copied
            // into a new ArrayList.
            profile.setProfileSegments(
                segments = listOf(item.profile),
                minimumHeight = item.minimumHeight,
                maximumHeight = item.maximumHeight,
                zoomStep = (item.totalDistanceInMeters / 1000).roundToDigits(1).toFloat(),
                estimateInfo = TourEstimateGeneratorInfo(
                    item.tourSpeed,
                    item.tourTimeType,
                    item.totalDistanceInMeters,
                    arrayListOf(ArrayList(item.profile)),
                    arrayListOf(),
                    item.totalDistanceInMeters,
                    item.totalAscent,
                    item.totalDescent
                )
            )
        }
    }

    fun selectPoint(distance: Double) {
        binding.profile.setSelectedPoint(distance)
    }
}
