/*
 * Runs a modal progress dialog while map matching prefetches, driven by the TrackerViewModel it
 * shares with the hosting activity. It reconfigures the base dialog's views, then observes three
 * streams. A non-null matching status, or any mode other than PREFETCHING, closes it, and each
 * progress fraction updates both the bar and the percent label. Cancel refreshes the view model
 * and stops recording before closing.
 */
package ch.syritra.plus.tracking

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import ch.syritra.R
import ch.syritra.shared.tracker.matching.MapMatchingMode
import kotlin.math.roundToInt
import app.tracker.TrackerViewModel
import views.InfoDialogFragment

class MapMatchingProgressFragment : InfoDialogFragment() {
    companion object {
        fun newInstance() = MapMatchingProgressFragment()
    }

    private val viewModel: TrackerViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.visibility = View.GONE
        label.setText(R.string.map_matching_loading_popup_text)
        progressBar.visibility = View.VISIBLE
        // A maximum of 10000 lets the bar show hundredths of a percent.
        progressBar.max = 10000
        progressLabel.visibility = View.VISIBLE
        button.setText(R.string.cancel)
        button.setOnClickListener { this.onCancelClicked(it) }
        button.visibility = View.VISIBLE

        viewModel.matchingStatus.observe(viewLifecycleOwner) {
            if (it != null) {
                // A matching status is available. Dismiss the dialog
                dismissAllowingStateLoss()
            }
        }
        viewModel.matchingMode.observe(viewLifecycleOwner) {
            if (it != MapMatchingMode.PREFETCHING) {
                // No longer prefetching. Dismiss the dialog
                dismissAllowingStateLoss()
            }
        }
        viewModel.progress.observe(viewLifecycleOwner) {
            // Progress is a fraction from 0 to 1, so 0.4567 sets the bar to 4567 and the label to
            // "46%".
            progressBar.progress = (it * 10000).roundToInt()
            progressLabel.text = "${(it * 100).roundToInt()}%"
        }
    }

    private fun onCancelClicked(v: View) {
        viewModel.refresh()
        viewModel.setRecordingActive(false)
        // Allowing state loss avoids an exception if the dismissal comes after the fragment state
        // is saved.
        dismissAllowingStateLoss()
    }
}
