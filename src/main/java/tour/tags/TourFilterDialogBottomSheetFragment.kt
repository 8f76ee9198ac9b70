/*
 * Shows a full-height bottom sheet that draws a Compose filter screen and forwards each of its
 * actions to the view model. onCreate must run first: it reads the request key, pushes any
 * preselected filter id into the view model, and listens for the delete confirmation. Outside edit
 * mode, confirm sends the id of the single selected filter back under the request key and
 * dismisses the sheet. While the view state is in edit mode, the view model handles back presses
 * instead of the sheet.
 */
package tour.tags

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.collectAsState
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.bottomsheet2.BindingBottomSheetDialogFragment
import app.theme.AppTheme
import android.collectWhenStarted
import ch.syritra.extensions.KeyboardUtils.hideKeyboard
import ch.syritra.R
import app.ui.binding.ComposeContentBinding
import ch.syritra.plus.tour.tags.TourFilterViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.compose.ui.text.input.TextFieldValue
import views.ConfirmationDialog

class TourFilterDialogBottomSheetFragment : BindingBottomSheetDialogFragment<ComposeContentBinding>(
    R.layout.fragment_compose_view,
    ComposeContentBinding::bind
) {
    private val requireViewModel by viewModels<TourFilterViewModel>()
    /**
     * Starts disabled and is enabled only while the view state is in edit mode, so outside edit
     * mode the dialog handles back presses itself.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = requireViewModel.onBackPressed()
    }
    private val filterActionListener = object : TourFilterActions {
        override fun onFilterSelected(filterId: Long?) = requireViewModel.selectFilter(filterId)

        override fun onFilterNameChanged(value: TextFieldValue) = requireViewModel.updateFilterName(value)

        override fun onConfirm() {
            hideKeyboard(requireView())
            val state = requireViewModel.viewState().value
            // In edit mode, confirm saves and leaves the sheet open; only the non-edit path
            // returns a result and dismisses.
            if (state.isInEditMode) {
                requireViewModel.saveFilter()
            } else {
                // singleOrNull gives null when no filter is selected and also when two or more
                // are, so either case returns an empty bundle.
                val selected = state.filters.singleOrNull { it.isSelected }?.identifier
                // The caller reads the id under "KEY_SELECTED_FILTER_ID" from the result for
                // requestKey; a missing key means there was no single selection.
                setFragmentResult(requestKey, if (selected != null) bundleOf("KEY_SELECTED_FILTER_ID" to selected) else Bundle.EMPTY)
                dismiss()
            }
        }

        override fun onDismiss() {
            hideKeyboard(requireView())
            requireViewModel.close()
        }

        override fun onCancel() = requireViewModel.cancelEdit()

        override fun onCreateFilterClicked() = requireViewModel.saveFilter()

        override fun onEditFilterClicked() = requireViewModel.editFilter()

        override fun onDeleteRequested() {
            // The answer comes back through the listener registered in onCreate under the same
            // request key.
            ConfirmationDialog.newInstance(
                "REQUEST_KEY_DELETE_FILTER",
                getString(R.string.my_tour_settings_filter_delete_title),
                getString(R.string.my_tour_settings_filter_delete_text),
                getString(R.string.my_tour_settings_filter_delete_button),
                getString(R.string.cancel)
            ).show(parentFragmentManager, ConfirmationDialog.tag)
        }
    }

    /**
     * Assigned in onCreate, before the view exists, so confirm can always read it.
     */
    private lateinit var requestKey: String

    override fun isFullHeight() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the key is missing, so this fragment needs the arguments that newInstance
        // builds.
        requestKey = (arguments?.get("ARG_REQUEST_KEY")
            ?: throw IllegalArgumentException("Argument 'ARG_REQUEST_KEY' not found")) as String
        // The key exists only when newInstance got a non-null id, which separates "no
        // preselection" from any real id.
        if (requireArguments().containsKey("ARG_SELECTED_FILTER_ID")) {
            val selectedFilterId = (arguments?.get("ARG_SELECTED_FILTER_ID")
                ?: throw IllegalArgumentException("Argument 'ARG_SELECTED_FILTER_ID' not found")) as Long
            requireViewModel.selectFilter(selectedFilterId)
        }

        // Only the positive answer deletes; requireNotNull throws if the result has no
        // "KEY_DIALOG_RESULT".
        setFragmentResultListener("REQUEST_KEY_DELETE_FILTER") { _, b ->
            if (requireNotNull(b.getString("KEY_DIALOG_RESULT")) == "DIALOG_RESULT_POSITIVE") {
                requireViewModel.deleteFilter()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as BottomSheetDialog).onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        binding.composeView.setContent {
            AppTheme {
                TourFilterScreen(
                    viewState = requireViewModel.viewState().collectAsState(),
                    requestStates = requireViewModel.requestStates().collectAsState(),
                    callback = filterActionListener,
                )
            }
        }
        // Keeps back-press interception in step with edit mode each time the state changes while
        // the view is started.
        collectWhenStarted<TourFilterViewState>(viewLifecycleOwner, requireViewModel.viewState()) {
            backPressedCallback.isEnabled = it.isInEditMode
        }
    }

    companion object {
        val TAG = TourFilterDialogBottomSheetFragment::class.java.canonicalName!!

        fun newInstance(requestKey: String, selectedFilterId: Long?) =
            TourFilterDialogBottomSheetFragment().apply {
                // The id is added only when it is non-null, which the containsKey check in
                // onCreate depends on.
                arguments = bundleOf("ARG_REQUEST_KEY" to requestKey).apply {
                    if (selectedFilterId != null) {
                        putLong("ARG_SELECTED_FILTER_ID", selectedFilterId)
                    }
                }
            }
    }
}
