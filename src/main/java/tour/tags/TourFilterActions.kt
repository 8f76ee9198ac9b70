package tour.tags

import androidx.compose.ui.text.input.TextFieldValue

/**
 * What the filter sheet's screen reports: selection, name input, the header button (confirm), the
 * create chip, the edit and delete buttons; the dialog implements it over TourFilterViewModel.
 */
interface TourFilterActions {
    /**
     * filterId is nullable, so a selection may carry no filter id at all.
     */
    fun onFilterSelected(filterId: Long?)
    fun onFilterNameChanged(value: TextFieldValue)
    fun onConfirm()
    fun onDismiss()
    fun onCancel()
    fun onDeleteRequested()
    fun onCreateFilterClicked()
    fun onEditFilterClicked()
}
