package app.text

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit

/**
 * The same style with the line height of its font, so that text in tight rows and compact buttons
 * keeps fitting when the user scales the font.
 */
fun TextStyle.adapted(): TextStyle = copy(lineHeight = TextUnit.Unspecified)
