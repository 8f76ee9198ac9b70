/*
 * Shows a dialog that observes the activity-scoped migration state and reconfigures its views for
 * each state. In Idle the user can start the migration or delete the old maps. While running, only
 * a progress bar is shown. Finished deletes the old maps, closes the dialog and resets the state.
 * Error shows a message chosen from the storage status and offers to retry later or delete. Every
 * path that closes the dialog also resets the shared state to Idle.
 */
package ch.syritra.plus.offlinemaps.migration

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import ch.syritra.R
import storage.StorageStatus
import views.InfoDialogFragment
import kotlin.math.roundToInt

class OfflineMapsMigrationFragment : InfoDialogFragment() {

    companion object {
        @JvmStatic
        fun create(): OfflineMapsMigrationFragment {
            return OfflineMapsMigrationFragment()
        }
    }

    /**
     * Scoped to the host activity, so the migration state and the coroutines that update it
     * outlive this dialog instance.
     */
    private val viewModel by activityViewModels<PlusMigrationViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.setText(R.string.offline_maps_migration_title)
        icon.visibility = View.GONE
        // A large maximum gives fine-grained steps for the fractional progress.
        progressBar.max = 10000
        button.visibility = View.GONE
        progressLabel.visibility = View.GONE
        // Observing with the view lifecycle stops updates once the dialog's view is destroyed, and
        // LiveData replays the latest state when observation starts.
        viewModel.liveState.observe(viewLifecycleOwner) { state ->
            @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
            when (state) {
                is MigrationState.Idle -> {
                    label.setText(R.string.offline_maps_migration_text)
                    progressBar.visibility = View.GONE
                    positiveButton.apply {
                        visibility = View.VISIBLE
                        setText(R.string.offline_maps_migration_button)
                        setOnClickListener {
                            // Removing the listener first stops a second tap from launching
                            // another migration before the state leaves Idle.
                            setOnClickListener(null)
                            startMigration(it.context)
                        }
                    }
                    negativeButton.apply {
                        visibility = View.VISIBLE
                        setText(R.string.offline_maps_migration_delete)
                        setOnClickListener {
                            // Cleared first so a repeated tap cannot queue a second deletion while
                            // the dialog is closing.
                            setOnClickListener(null)
                            deleteOldMaps(it.context)
                            dismiss()
                            // Resetting matters because LiveData replays its last value, so a
                            // later dialog would otherwise open in a stale state.
                            viewModel.reset()
                        }
                    }
                }
                is MigrationState.Running -> {
                    label.visibility = View.GONE
                    positiveButton.visibility = View.GONE
                    negativeButton.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                    // Scales the 0..1 fraction to the bar's range: 0.4237 becomes 4237 and 1.0
                    // becomes 10000.
                    progressBar.progress = (state.progress * 10000).roundToInt()
                }
                MigrationState.Finished -> {
                    // The old tiles are removed only after a successful migration, and the
                    // deletion runs in a background coroutine, so dismissing does not wait for it.
                    deleteOldMaps(requireContext())
                    dismiss()
                    // Without this reset, a new dialog would immediately receive the replayed
                    // Finished state and dismiss itself again.
                    viewModel.reset()
                }
                is MigrationState.Error -> {
                    progressBar.visibility = View.GONE
                    icon.visibility = View.VISIBLE
                    icon.setImageResource(R.drawable.ic_error)
                    label.setText(
                        when (state.exception) {
                            StorageStatus.NO_DATABASE_AVAILABLE,
                            StorageStatus.SYSTEM,
                            -> R.string.offline_maps_migration_error_generic

                            StorageStatus.NOT_ENOUGH_SPACE -> R.string.offline_maps_migration_error_not_enough_space
                        },
                    )
                    positiveButton.apply {
                        visibility = View.VISIBLE
                        setText(R.string.offline_maps_migration_button_try_later)
                        // This listener is not cleared because it starts no work; it only closes
                        // the dialog and returns the state to Idle.
                        setOnClickListener {
                            dismiss()
                            viewModel.reset()
                        }
                    }
                    negativeButton.apply {
                        visibility = View.VISIBLE
                        setText(R.string.offline_maps_migration_delete)
                        setOnClickListener {
                            setOnClickListener(null)
                            deleteOldMaps(it.context)
                            dismiss()
                            viewModel.reset()
                        }
                    }
                }
            }
        }
    }

    private fun deleteOldMaps(context: Context) {
        viewModel.deleteOldOfflineMaps(context)
    }

    private fun startMigration(context: Context) {
        viewModel.startMigration(context)
    }
}
