/*
 * Renders the action bar above the tour list. init wires four buttons to the shared callbacks once
 * and fixes which of two buttons is visible. bind then only changes the record button's image and
 * label to match the recording state.
 */
package tourlist

import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PlusControlsBinding
import ch.syritra.R
import app.tourlist.TourListHeaderControlsItem as RecordActionsItem
import app.cylavia.CylaViaListCallbacks
import app.tracking2.LocationState as RecordingState

/**
 * ViewHolder for the [RecordActionsItem] action bar.
 * Displays the record button (icon + label) and the other tour actions.
 * Animates the record button while a recording is active.
 */
class RecordActionsViewHolder(
    private val binding: PlusControlsBinding,
    callback: CylaViaListCallbacks,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Listeners are set here rather than in bind, so rebinding never stacks them; bind never
     * touches these visibilities again.
     */
    init {
        binding.plusNewTourWeb.visibility = View.GONE
        binding.plusDrawTour.visibility = View.VISIBLE
        binding.plusNewTourWeb.setOnClickListener { callback.onRetryClicked() }
        binding.plusDrawTour.setOnClickListener { callback.onDismiss() }
        binding.plusNewTourTracking.setOnClickListener { callback.onMapClicked() }
        binding.cylaViaRefreshButton.setOnClickListener { callback.onBackClicked() }
    }

    fun bind(item: RecordActionsItem) {
        // All four states are handled, and SEARCHING and RUNNING share the animated branch.
        when (item.trackingState) {
            RecordingState.IDLE -> {
                binding.plusNewTourTrackingImageButton.setImageResource(R.drawable.ic_recording_inactive)
                binding.plusNewTourTrackingButtonLabel.setText(R.string.my_tour_record_tour)
            }
            RecordingState.SEARCHING,
            RecordingState.RUNNING,
            -> {
                // getDrawable may return null; in that case the static active icon at the else
                // branch is used instead.
                val animDrawable = ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.ic_recording_active_animated
                ) as AnimationDrawable?
                if (animDrawable != null) {
                    binding.plusNewTourTrackingImageButton.setImageDrawable(animDrawable)
                    // An AnimationDrawable does not play until started. Each bind in these states
                    // loads and starts a fresh drawable.
                    animDrawable.start()
                } else {
                    binding.plusNewTourTrackingImageButton.setImageResource(R.drawable.ic_recording_active)
                }
                binding.plusNewTourTrackingButtonLabel.setText(R.string.my_tour_record_tour_recording_on)
            }
            // Paused shows a static icon, so no animation runs.
            RecordingState.PAUSED -> {
                binding.plusNewTourTrackingImageButton.setImageResource(R.drawable.ic_paused)
                binding.plusNewTourTrackingButtonLabel.setText(R.string.my_tour_record_tour_recording_paused)
            }
        }
    }
}
