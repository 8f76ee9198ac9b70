/*
 * Renders a tag filter screen in Compose: a header with a confirm button, a name field, a chip
 * that creates a filter from the typed name, request error text, a wrapping list of selectable
 * filter chips and, in edit mode, a delete button pinned to the bottom. TourFilterScreen reads the
 * view state and the request states and hands slices of them to the private composables below.
 * Every user action goes back out through the TourFilterActions callback, so apart from scroll
 * position and the text field's local value the screen keeps no state of its own. Edit mode hides
 * the create chip and the list, switches the header title and button label, and shows the delete
 * bar. The create, update and delete request states drive the loading indicators and the error
 * message.
 */
package tour.tags

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.buttons.UbiqueButton as ActionButton
import ch.syritra.R
import components.PlainButton
import components.TourError
import network.RequestState
import style.adjustTextStyle
import style.tintTextStyle
import app.theme.Pebble
import app.theme.actionButtonText
import app.theme.borderColor
import app.theme.dividerColor
import app.theme.NavyBlue as navyBlue
import app.theme.secondaryButtonText
import app.theme.sectionTitle
import app.theme.WhiteSmoke as whiteSmoke

/**
 * Chip colours animate between navy on white text when selected and white smoke with black text
 * when not, so toggling selection fades rather than jumps.
 */
@Composable
private fun TourFilterChip(selection: TourFilterSelection, onClick: () -> Unit, onEdit: () -> Unit) {
    val background by
        animateColorAsState(
            if (selection.isSelected) navyBlue else whiteSmoke, label = "background")
    // IntrinsicSize.Max gives the row the height of its tallest child, which lets the separator
    // and edit icon use fillMaxHeight to match the text instead of stretching to the available
    // height. The background and the clip use the same 6dp shape so drawn content and click
    // ripples stay inside the rounded corners.
    Row(
        modifier =
            Modifier.height(IntrinsicSize.Max)
                .padding(bottom = 10.dp)
                .background(background, RoundedCornerShape(6.dp))
                .clip(RoundedCornerShape(6.dp)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val textColor by
            animateColorAsState(
                if (selection.isSelected) Color.White else Color.Black, label = "text")
        // A null name falls back to the "others" string. Clickable comes before padding so the
        // whole padded area reacts to taps, and the 40dp minimum width keeps very short names easy
        // to hit.
        Text(
            text =
                selection.name ?: stringResource(R.string.filter_title_others),
            style = adjustTextStyle(actionButtonText()),
            color = textColor,
            modifier =
                Modifier.clickable(onClick = onClick)
                    .padding(horizontal = 10.dp, vertical = 5.dp)
                    .widthIn(min = 40.dp),
            textAlign = TextAlign.Center,
        )
        // The edit part shows only for a selected chip that also has a non-null identifier; a
        // selected chip without an identifier never offers editing.
        AnimatedVisibility(
            visible = selection.isSelected && selection.identifier != null,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Vertical separator between the name and the edit icon
                Box(
                    Modifier.padding(vertical = 5.dp)
                        .fillMaxHeight()
                        .width(1.dp)
                        .background(dividerColor)
                )
                // The icon's tap area includes its padding and it stretches to the row height set
                // by the intrinsic measurement above.
                Icon(
                    painterResource(id = R.drawable.ic_edit),
                    contentDescription = null,
                    modifier =
                        Modifier.clickable(onClick = onEdit)
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                            .fillMaxHeight()
                            .width(16.dp),
                    tint = Color.White,
                )
            }
        }
    }
}

/**
 * Outlined chip that shows the typed name and calls onClick when tapped; a 16dp spinner appears
 * beside the text only while createRequestState is LoadingState.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
private fun TourFilterCreateChip(
    label: String,
    state: State<TourFilterRequestStates>,
    onClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Modifier order matters here: the first padding is outer margin, the border is drawn
        // around what follows, the clickable area sits inside the border, and the last padding
        // spaces the text from the border.
        Row(
            modifier =
                Modifier.padding(start = 20.dp, end = 20.dp, bottom = 30.dp)
                    .border(2.dp, navyBlue, RoundedCornerShape(6.dp))
                    .clickable(onClick = onClick)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight with fill false lets a long name shrink and leave room for the spinner while
            // a short name keeps its natural width.
            Text(
                text = label,
                style = adjustTextStyle(actionButtonText()),
                modifier = Modifier.weight(1f, fill = false),
            )

            // Switches to the loading indicator while the filter is being created
            AnimatedContent(
                targetState = state.value.createRequestState is RequestState.LoadingState,
                label = "Loading Indicator",
            ) { isLoading ->
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp))
                }
            }
        }
    }
}

/**
 * Title and button label follow isEditMode. Outside edit mode the button is always enabled; in
 * edit mode it needs a non-empty name, so editing with an empty field gives a disabled button. The
 * spinner on it shows only in edit mode while the update request is loading.
 */
@Composable
private fun TourFilterHeader(
    isEditMode: Boolean,
    state: State<TourFilterRequestStates>,
    input: TextFieldValue,
    onClick: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 15.dp),
    ) {
        Icon(
            painterResource(id = R.drawable.ic_tag),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = stringResource(
                if (isEditMode) R.string.my_tour_settings_filter_edit_title
                else R.string.my_tour_settings_filter_tag_title
            ),
            style = sectionTitle(),
            modifier = Modifier.weight(1f),
        )
        Spacer(modifier = Modifier.width(5.dp))
        val label =
            stringResource(
                if (isEditMode) R.string.tracker_save_dialog_save_button
                else R.string.ok
            )
        val isUpdating = state.value.updateRequestState is RequestState.LoadingState
        PlainButton(
            text = label,
            style = tintTextStyle(adjustTextStyle(secondaryButtonText()), navyBlue),
            enabled = !isEditMode || input.text.isNotEmpty(),
            loading = isEditMode && isUpdating,
            icon = R.drawable.ic_checkmark_outlined,
            onClick = onClick,
        )
    }
}

@Composable
private fun TourFilterInput(
    input: TextFieldValue,
    onValueChanged: (TextFieldValue) -> Unit,
    onFocusCleared: () -> Unit
) {
    // Keyed on input, so whenever the caller passes a different value the local copy is thrown
    // away and restarts from it; the caller's value always wins.
    var filterNameValue by remember(input) { mutableStateOf(input) }
    // An edit that would make the text longer than 40 characters is dropped whole, leaving the
    // field unchanged. A text change is only reported through onValueChanged and appears once the
    // caller passes the new input back; for example typing "a" after "Bo" reports "Boa" while the
    // field still holds "Bo". Changes that keep the text, such as cursor or selection moves, are
    // stored locally so they show at once.
    OutlinedTextField(
        value = filterNameValue,
        onValueChange = {
            // Names are limited to 40 characters
            if (it.text.length > 40) return@OutlinedTextField
            // Edits changing the text go to the callback, others stay local
            if (it.text != input.text) {
                onValueChanged(it)
            } else {
                filterNameValue = it
            }
        },
        modifier =
            Modifier.padding(start = 20.dp, end = 20.dp, top = 20.dp, bottom = 15.dp)
                .fillMaxWidth(),
        textStyle = adjustTextStyle(actionButtonText()),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onFocusCleared() }),
        placeholder = { Text(stringResource(R.string.my_tour_settings_filter_tag_hint)) },
        trailingIcon = {
            AnimatedVisibility(
                visible = input.text.isNotEmpty(),
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // The clear button reports an empty TextFieldValue through the same callback, and
                // it is only visible while the caller's text is non-empty.
                ActionButton(onClick = { onValueChanged(TextFieldValue()) }) {
                    icon(R.drawable.ic_close_small) { dividerColor }
                }
            }
        },
        shape = RoundedCornerShape(6.dp),
        colors =
            TextFieldDefaults.outlinedTextFieldColors(
                textColor = navyBlue,
                focusedBorderColor = dividerColor,
                unfocusedBorderColor = borderColor,
                placeholderColor = dividerColor,
            ),
    )
}

/**
 * Chips flow left to right and wrap to new lines; horizontal gaps come from spacedBy(15.dp) and
 * vertical gaps from each chip's 10dp bottom padding.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TourFilterList(
    filters: List<TourFilterSelection>,
    onFilterSelected: (Long?) -> Unit,
    onEditClicked: () -> Unit,
) {
    FlowRow(
        modifier = Modifier.padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(15.dp),
    ) {
        // Tapping a selected chip sends null to deselect, tapping an unselected one sends its
        // identifier. A chip whose identifier is null therefore sends null in both cases. The edit
        // callback takes no argument, so which chip was tapped is not passed on.
        filters.forEach { filter ->
            TourFilterChip(
                filter,
                { if (filter.isSelected) onFilterSelected(null) else onFilterSelected(
                    filter.identifier
                ) }
            ) { onEditClicked() }
        }
    }
}

/**
 * At most one error is shown, checked in the order create, update, delete; if none of the three is
 * ErrorState nothing is drawn.
 */
@Composable
private fun TourFilterRequestError(state: State<TourFilterRequestStates>) {
    val requestStates = state.value
    when {
        requestStates.createRequestState is RequestState.ErrorState ->
            TourError(
                title = stringResource(R.string.my_tour_settings_filter_error_title),
                text = stringResource(R.string.my_tour_settings_filter_error_text_create),
            )
        requestStates.updateRequestState is RequestState.ErrorState ->
            TourError(
                title = stringResource(R.string.my_tour_settings_filter_error_title),
                text = stringResource(R.string.my_tour_settings_filter_error_text_update),
            )
        requestStates.deleteRequestState is RequestState.ErrorState ->
            TourError(
                title = stringResource(R.string.my_tour_settings_filter_error_title),
                text = stringResource(R.string.my_tour_settings_filter_error_text_delete),
            )
        else -> {}
    }
}

@Composable
fun TourFilterScreen(
    viewState: State<TourFilterViewState>,
    requestStates: State<TourFilterRequestStates>,
    callback: TourFilterActions
) {
    val viewState = viewState.value
    Box {
        // In edit mode the 88dp bottom padding keeps the end of the scrolled content clear of the
        // delete bar, which is overlaid at the bottom of the Box.
        Column(
            modifier =
                Modifier.padding(bottom = if (viewState.isInEditMode) 88.dp else 0.dp)
                    .verticalScroll(rememberScrollState()),
        ) {
            TourFilterHeader(
                isEditMode = viewState.isInEditMode,
                state = requestStates,
                input = viewState.filterNameValue,
                onClick = { callback.onConfirm() },
            )
            Divider(color = Pebble)
            // Pressing Done on the keyboard is wired to the same create action as tapping the
            // create chip.
            TourFilterInput(
                input = viewState.filterNameValue,
                onValueChanged = { callback.onFilterNameChanged(it) },
                onFocusCleared = { callback.onCreateFilterClicked() },
            )
            // The create chip shows only while a name is typed and the screen is not in edit mode,
            // growing and shrinking vertically as it appears and disappears.
            AnimatedVisibility(
                visible =
                    viewState.filterNameValue.text.isNotEmpty() && !viewState.isInEditMode,
                enter = expandVertically(),
                exit = shrinkVertically(),
            ) {
                TourFilterCreateChip(
                    label = viewState.filterNameValue.text,
                    state = requestStates,
                    onClick = { callback.onCreateFilterClicked() },
                )
            }
            // Sits between the create chip and the list so a failed request is reported right
            // under the input.
            TourFilterRequestError(requestStates)
            AnimatedVisibility(
                visible = !viewState.isInEditMode,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                TourFilterList(
                    filters = viewState.filters,
                    onFilterSelected = { callback.onFilterSelected(it) },
                    onEditClicked = { callback.onEditFilterClicked() },
                )
            }
        }
        // Aligned to the bottom of the Box and drawn over the scrolling column, visible only in
        // edit mode; its button shows a spinner while the delete request is loading.
        AnimatedVisibility(
            visible = viewState.isInEditMode,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                color = Color.White,
            ) {
                PlainButton(
                    text = stringResource(R.string.my_tour_settings_filter_tag_delete_button),
                    loading = requestStates.value.deleteRequestState is RequestState.LoadingState,
                    icon = R.drawable.ic_delete,
                    onClick = { callback.onDeleteRequested() },
                )
            }
        }
    }
}
