package style

import androidx.compose.ui.text.TextStyle
import app.theme.Black
import textstyle.withColor

/** [style] in the app's text colour. */
fun colorFrom(style: TextStyle): TextStyle = style.withColor(Black)
