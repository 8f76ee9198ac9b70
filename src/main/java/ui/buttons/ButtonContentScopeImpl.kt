/*
 * Records each content call as a deferred composable item appended to buttons, and nothing is
 * drawn until those items are invoked inside a RowScope with an enabled flag. Repeated calls add
 * repeated items.
 */
package ui.buttons

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

internal class ButtonContentScopeImpl : ButtonContentScope {
    /**
     * Items are kept in call order, which is the order they appear when drawn in sequence.
     */
    val buttons = mutableListOf<ButtonContentItem>()
    override fun spacing(size: Dp) {
        buttons += ButtonContentItem {
            Spacer(modifier = Modifier.width(size))
        }
    }

    override fun loading(
        size: Dp,
        strokeWidth: Dp,
        colorProvider: @Composable() (Boolean) -> Color,
    ) {
        // The color lambda runs on each render with the current enabled flag, so the indicator
        // color can change with the button's state.
        buttons += ButtonContentItem { enabled ->
            CircularProgressIndicator(
                modifier = Modifier.size(size),
                color = colorProvider(enabled),
                strokeWidth = strokeWidth
            )
        }
    }

    /**
     * The resource id is resolved by painterResource only when the item is drawn, and the enabled
     * flag is ignored here.
     */
    override fun icon(iconId: Int, size: Dp, contentDescription: String?) {
        buttons += ButtonContentItem {
            Icon(
                painter = painterResource(iconId),
                contentDescription = contentDescription,
                modifier = Modifier.size(
                    size
                )
            )
        }
    }

    override fun text(text: String, maxLines: Int, style: @Composable (() -> TextStyle)) {
        buttons += ButtonContentItem {
            // Text is capped at maxLines (one by default), ends with an ellipsis when cut off, and
            // uses the ambient content color.
            Text(
                text = text,
                style = style(),
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                color = LocalContentColor.current
            )
        }
    }
}
