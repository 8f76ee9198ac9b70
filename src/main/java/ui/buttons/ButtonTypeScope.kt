package ui.buttons

import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Chooses the button type: a content row with colors and elevation, or a tinted icon.
 */
interface ButtonTypeScope {
    fun content(
        colorProvider: @Composable () -> ButtonColors,
        elevationProvider: @Composable () -> ButtonElevation,
        content: ButtonContentScope.() -> Unit
    )

    fun icon(
        iconId: Int,
        tintProvider: @Composable () -> Color
    )
}
