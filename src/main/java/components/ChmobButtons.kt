/*
 * Builds a flat grey button of fixed height on top of UbiqueButton's filled style, with a body
 * that shows either a loading indicator or an optional icon followed by the label. Its colors come
 * from GreyPrimaryButtonColors, which maps the enabled and disabled states to theme colors.
 */
package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.baseStyle
import app.theme.NavyBlue as navyBlue
import app.theme.ChmobColors.paleWhite
import app.theme.ChmobColors.steelBlue
import app.theme.WhiteSmoke as whiteSmoke
import ui.buttons.UbiqueButton
import style.colorFrom

@Composable
fun GreyPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = colorFrom(baseStyle),
    enabled: Boolean = true,
    loading: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit
) {
    // Loading also disables the button, so a click cannot fire while busy, and the disabled colors
    // apply during loading.
    UbiqueButton(
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(6.dp),
        enabled = enabled && !loading,
        onClick = onClick,
        content = {
            filled(
                colors = { GreyPrimaryButtonColors },
                elevation = { ButtonDefaults.buttonElevation(defaultElevation = 0.dp, pressedElevation = 0.dp) },
                content = {
                    if (loading) {
                        // While loading, the indicator replaces both the icon and the text.
                        loading()
                    } else {
                        // With a null icon, no spacing is added, so the text starts flush.
                        icon?.let {
                            icon(icon)
                            spacing(5.dp)
                        }
                        text(text) { textStyle }
                    }
                }
            )
        }
    )
}

val GreyPrimaryButtonColors: ButtonColors
    @Composable get() = ButtonDefaults.buttonColors(
        containerColor = whiteSmoke,
        contentColor = navyBlue,
        disabledContainerColor = paleWhite,
        disabledContentColor = steelBlue
    )
