/*
 * Declares the button kinds a caller can choose: filled, with composable color and elevation
 * providers and content built through ButtonContentScope, or icon-only, with a drawable and a
 * color.
 */
package ui.buttons

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

interface ButtonTypeScope {
    fun filled(
        colors: @Composable () -> ButtonColors,
        elevation: @Composable () -> ButtonElevation,
        content: ButtonContentScope.() -> Unit
    )

    fun icon(
        iconRes: Int,
        colorProvider: @Composable () -> Color
    )
}
