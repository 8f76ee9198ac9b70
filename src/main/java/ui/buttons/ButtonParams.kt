/*
 * Bundles a button's modifier, shape, enabled state, padding and click handler into one argument.
 */
package ui.buttons

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

internal class ButtonParams(val modifier: Modifier, val shape: Shape, val enabled: Boolean, val padding: PaddingValues, val onClick: () -> Unit)
