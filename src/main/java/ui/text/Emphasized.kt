package ui.text

import androidx.compose.ui.text.TextStyle
import textstyle.semiBold

/** The same style, emphasized (semi-bold). */
fun TextStyle.emphasized(): TextStyle = semiBold()
