/*
 * Shows a map-matching error in a generic info dialog, using the status read once from the
 * activity-scoped TrackerViewModel when the view is created. Three network statuses get the
 * no-connection text, and ERROR_OTHER gets the generic text. Any other status, or no status at
 * all, leaves the dialog as the base class built it. Both error paths show a non-empty error code
 * under the label and make the OK button set recording inactive before dismissing.
 */
package app.tracker

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import ch.syritra.R
import ch.syritra.shared.tracker.matching.MapMatchingStatus
import ch.syritra.shared.tracker.matching.MapMatchingStatusType
import views.InfoDialogFragment

class MapMatchingErrorFragment : InfoDialogFragment() {
    private val viewModel: TrackerViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The value is read once and not observed, so a status change while the dialog is open
        // does not update its text.
        viewModel.getMatchingStatus().value?.also {
            when (it.status) {
                MapMatchingStatusType.NETWORKING_ERROR_404,
                MapMatchingStatusType.NETWORKING_ERROR_TIMEOUT,
                MapMatchingStatusType.NETWORKING_ERROR_NO_NETWORK ->
                    showNoConnectionError(it)
                MapMatchingStatusType.ERROR_OTHER ->
                    showOtherError(it)
                else -> {
                }
            }
        }
    }

    private fun showOtherError(status: MapMatchingStatus) {
        title.setText(R.string.map_matching_error_other_title)
        label.setText(R.string.map_matching_error_other_text)
        // A null or empty code leaves the sublabel's visibility untouched, so it is only made
        // visible when there is text to show.
        status.errorCode?.also {
            if (it.isNotEmpty()) {
                sublabel.text = status.errorCode
                sublabel.visibility = View.VISIBLE
            }
        }
        button.setText(R.string.ok)
        button.setOnClickListener(this::dismissOtherError)
    }

    private fun dismissOtherError(view: View) {
        // Recording is switched off before dismissing, so acknowledging the error also stops the
        // recording state in the view model.
        viewModel.setRecordingActive(false)
        dismiss()
    }

    private fun showNoConnectionError(status: MapMatchingStatus) {
        title.setText(R.string.map_matching_error_no_connection_title)
        label.setText(R.string.map_matching_error_no_connection_text)
        status.errorCode?.also {
            if (it.isNotEmpty()) {
                sublabel.text = status.errorCode
                sublabel.visibility = View.VISIBLE
            }
        }
        button.setText(R.string.ok)
        button.setOnClickListener(this::dismissNoConnectionError)
    }

    private fun dismissNoConnectionError(view: View) {
        viewModel.setRecordingActive(false)
        dismiss()
    }

    companion object {

        fun create(): MapMatchingErrorFragment {
            return MapMatchingErrorFragment()
        }
    }
}
