/*
 * Wraps a composable that draws one button type from ButtonParams.
 */
package ui.buttons

import androidx.compose.runtime.Composable

internal data class ButtonTypeContent(val itemContent: @Composable (ButtonParams) -> Unit)
