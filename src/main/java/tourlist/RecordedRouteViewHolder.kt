/*
 * Binds one tour row: its name, then either a recorded-track label or a type icon, an optional
 * duration, and an alpha and upload/download icon set by sync state. Each branch sets the
 * visibility of every view it touches explicitly, since recycled holders would otherwise keep the
 * previous row's state. Tapping the row calls onToggleFavorite with the tour's identifier and its
 * isRecorded flag.
 */
package tourlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PlusMyRouteBinding
import app.bottomsheet.UnitFormatter
import ch.syritra.R
import ch.syritra.extensions.iconId
import ch.syritra.extensions.routeTimeType
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import app.tourlist.TourListTourItem as RecordedRouteItem
import app.cylavia.CylaViaListCallbacks

/**
 * ViewHolder for [RecordedRouteItem] rows.
 *
 * Shows the tour name, a track label for recorded tours or a type icon otherwise,
 * and the duration for tours longer than 30 minutes.
 * - upload pending: full alpha, upload icon shown.
 * - downloaded: full alpha, no icon shown.
 * - otherwise: 0.4 alpha, download icon shown.
 */
class RecordedRouteViewHolder(
    private val binding: PlusMyRouteBinding,
    private val callback: CylaViaListCallbacks,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Only the three text views are dimmed; the icons keep full alpha.
     */
    private fun setAllAlpha(alpha: Float) {
        binding.tourName.alpha = alpha
        binding.tourTrackLabel.alpha = alpha
        binding.tourDuration.alpha = alpha
    }

    fun bind(item: RecordedRouteItem) {
        val context = binding.root.context
        binding.tourName.text = item.tour.name
        // tour.time is taken as minutes and reduced to an Int minute count. The formatter below
        // takes seconds, hence minutes * 60.
        val minutes = item.tour.time
            .toDuration(DurationUnit.MINUTES)
            .inWholeMinutes
            .toInt()
        // Strictly greater: 30 minutes shows no duration, while 31 does.
        val isDurationLong = minutes > 30

        if (item.tour.isRecorded) {
            binding.tourTypeIcon.visibility = View.GONE
            binding.tourTrackLabel.visibility = View.VISIBLE
            if (isDurationLong) {
                binding.tourTrackLabel.text = context.getString(R.string.my_tour_list_recorded_track_label)
                // For example, 45 minutes is passed as 2700 seconds and shown without seconds.
                binding.tourDuration.text = UnitFormatter.formatDurationText(
                    binding.root.context,
                    minutes * 60,
                    showSeconds = false
                )
                binding.tourDuration.visibility = View.VISIBLE
            } else {
                // For short recorded tours, each space in the label is replaced by '|'.
                binding.tourTrackLabel.text = context.getString(R.string.my_tour_list_recorded_track_label).replace(' ', '|')
                binding.tourDuration.visibility = View.GONE
            }
        } else {
            binding.tourTrackLabel.visibility = View.GONE
            if (isDurationLong) {
                binding.tourTypeIcon.visibility = View.VISIBLE
                binding.tourTypeIcon.setImageResource(
                    item.tour.routeTimeType().iconId
                )
                binding.tourTrackLabel.visibility = View.GONE
                binding.tourDuration.text = UnitFormatter.formatDurationText(
                    binding.root.context,
                    minutes * 60,
                    showSeconds = false
                )
                binding.tourDuration.visibility = View.VISIBLE
            } else {
                binding.tourTypeIcon.visibility = View.GONE
                binding.tourDuration.visibility = View.GONE
            }
        }

        when {
            // The order decides ties: a tour that is both upload-pending and downloaded shows the
            // upload icon at full alpha.
            item.tour.isUploadPending -> {
                setAllAlpha(1.0f)
                binding.downloadIcon.visibility = View.GONE
                binding.uploadIcon.visibility = View.VISIBLE
            }
            item.isDownloaded -> {
                setAllAlpha(1.0f)
                binding.downloadIcon.visibility = View.GONE
                binding.uploadIcon.visibility = View.GONE
            }
            else -> {
                // Neither pending nor downloaded: the text is dimmed to 0.4 and the download icon
                // is shown.
                setAllAlpha(0.4f)
                binding.downloadIcon.visibility = View.VISIBLE
                binding.uploadIcon.visibility = View.GONE
            }
        }

        // The listener is replaced on each bind, so it always uses the current item.
        binding.root.setOnClickListener {
            callback.onToggleFavorite(item.tour.identifier, item.tour.isRecorded)
        }
    }
}
