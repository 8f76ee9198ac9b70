/*
 * Holds one piece of button row content, drawn with the button's enabled flag.
 */
package ui.buttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal data class ButtonContentItem(val itemContent: @Composable RowScope.(enabled: Boolean) -> Unit)
