package style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.text.adapted
import textstyle.withColor

/** [style] adapted to the user's font scale (see [adapted]). */
fun adjustTextStyle(style: TextStyle): TextStyle = style.adapted()

/** [style] in [color]. */
fun tintTextStyle(style: TextStyle, color: Color): TextStyle = style.withColor(color)
