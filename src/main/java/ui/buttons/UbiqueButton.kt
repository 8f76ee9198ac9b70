/*
 * Builds buttons through a two-level builder. The content lambda runs against a collecting scope
 * that records one composable for each filled or icon call. Every recorded composable is then
 * drawn with the same modifier, shape, enabled flag, padding and click handler, so calling filled
 * and icon together, or either one twice, draws several buttons.
 */
package ui.buttons

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource

/**
 * Button built from a [ButtonTypeScope]: a filled button whose row holds the items of its
 * [ButtonContentScope] (icon, spacing, text, loading), or a tinted icon button.
 */
@Composable
fun UbiqueButton(
    modifier: Modifier = Modifier,
    shape: Shape = ButtonDefaults.shape,
    enabled: Boolean = true,
    padding: PaddingValues = ButtonDefaults.ContentPadding,
    onClick: () -> Unit,
    content: ButtonTypeScope.() -> Unit,
) {
    val params = ButtonParams(modifier, shape, enabled, padding, onClick)
    // The scope is created in the composable body without remember, so the list is rebuilt on
    // every recomposition.
    ButtonTypeScopeImpl().apply(content).types.forEach { it.itemContent(params) }
}

private class ButtonTypeScopeImpl : ButtonTypeScope {
    val types = mutableListOf<ButtonTypeContent>()

    override fun filled(
        colors: @Composable () -> ButtonColors,
        elevation: @Composable () -> ButtonElevation,
        content: ButtonContentScope.() -> Unit,
    ) {
        val items = ButtonContentScopeImpl().apply(content).buttons
        types += ButtonTypeContent { params ->
            Button(
                onClick = params.onClick,
                modifier = params.modifier,
                enabled = params.enabled,
                shape = params.shape,
                colors = colors(),
                elevation = elevation(),
                contentPadding = params.padding,
            ) {
                // Each item receives the Button's RowScope and the enabled flag, so items can use
                // row modifiers and follow the enabled state.
                items.forEach { it.itemContent(this, params.enabled) }
            }
        }
    }

    override fun icon(iconRes: Int, colorProvider: @Composable () -> Color) {
        // Only modifier, enabled and onClick from params reach the icon button; shape and padding
        // are not used here.
        types += ButtonTypeContent { params ->
            IconButton(onClick = params.onClick, modifier = params.modifier, enabled = params.enabled) {
                Icon(painter = painterResource(iconRes), contentDescription = null, tint = colorProvider())
            }
        }
    }
}
