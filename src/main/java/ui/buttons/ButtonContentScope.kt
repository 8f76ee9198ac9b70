/*
 * Declares builder calls that describe button content as a run of spacers, progress indicators,
 * icons and text. Color and style arguments are composable lambdas, so they are read from the
 * current theme when drawn.
 */
package ui.buttons

import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

interface ButtonContentScope {
    fun spacing(size: Dp)
    fun loading(
        size: Dp = 24.dp,
        strokeWidth: Dp = 2.dp,
        colorProvider: @Composable (Boolean) -> Color = { LocalContentColor.current },
    )

    fun icon(iconId: Int, size: Dp = 24.dp, contentDescription: String? = null)
    fun text(
        text: String,
        maxLines: Int = 1,
        style: @Composable () -> TextStyle = { MaterialTheme.typography.button },
    )
}
