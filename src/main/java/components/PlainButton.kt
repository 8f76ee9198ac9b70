/*
 * Draws a flat button through UbiqueButton's filled style with transparent containers and no
 * elevation, so only the content colour tells enabled from disabled. The height is fixed at 40 dp.
 */
package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.MediumGray
import app.theme.NavyBlue
import app.theme.secondaryButtonText
import ui.buttons.UbiqueButton

/**
 * Button without a background: an optional icon and its text in [style]'s colour (navy when the
 * style has none); while [loading], a spinner replaces both and the button takes no clicks.
 */
@Composable
fun PlainButton(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = secondaryButtonText(),
    enabled: Boolean = true,
    loading: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit
) {
    // Color.Unspecified marks a style without its own colour; that case falls back to NavyBlue.
    val color = if (style.color != Color.Unspecified) style.color else NavyBlue
    // Loading also disables the button, so its content takes disabledContentColor (MediumGray)
    // even when enabled is true.
    UbiqueButton(
        modifier = modifier.height(40.dp),
        enabled = enabled && !loading,
        onClick = onClick,
        content = {
            filled(
                colors = {
                    ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = color,
                        disabledContainerColor = Color.Transparent,
                        disabledContentColor = MediumGray
                    )
                },
                elevation = { ButtonDefaults.buttonElevation(defaultElevation = 0.dp, pressedElevation = 0.dp) },
                content = {
                    if (loading) {
                        // The spinner matches the icon's 20 dp size.
                        loading(size = 20.dp)
                    } else {
                        // Without an icon the text starts right away; with one, a 5 dp gap
                        // separates icon and text.
                        icon?.let {
                            icon(it, size = 20.dp)
                            spacing(5.dp)
                        }
                        // The text is drawn with the caller's style as it is; only the icon and
                        // spinner take the resolved colour through contentColor.
                        text(text) { style }
                    }
                }
            )
        }
    )
}
