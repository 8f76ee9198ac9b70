package textstyle

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/** The same style in semi-bold. */
fun TextStyle.semiBold(): TextStyle = copy(fontWeight = FontWeight.SemiBold)

/** The same style in [color]. */
fun TextStyle.withColor(color: Color): TextStyle = copy(color = color)
