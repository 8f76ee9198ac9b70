package app.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import textstyle.semiBold

/** Running text, e.g. the heading above a list of operating days. */
val bodyStyle = baseStyle

/** Short semi-bold labels: periods, secondary times, dialog titles. */
val labelStyle = baseStyle.semiBold().copy(fontSize = 14.sp, lineHeight = 20.sp)

/** Small print: source notes and compact buttons. */
val smallStyle = baseStyle.copy(fontSize = 14.sp, lineHeight = 18.sp)

/** Prominent single values such as a departure time or an info box's message. */
val titleStyle = smallTitle

/** Section headings of the tour sheets. */
fun sectionTitle(): TextStyle = smallTitle

/** Text of action buttons and chips. */
fun actionButtonText(): TextStyle = baseStyle.semiBold().copy(fontSize = 14.sp, lineHeight = 18.sp)

/** Text of secondary (plain) buttons. */
fun secondaryButtonText(): TextStyle = baseStyle.copy(fontSize = 14.sp, lineHeight = 18.sp)

/** Thin dividers between list sections. */
val Pebble = SilverGray

/** Separators, clear icons and focused outlines. */
val dividerColor = MediumGray

/** Outline of unfocused input fields. */
val borderColor = Color(0xFFD6D6D6)

/** Colours of the tour screens. */
object AppColors {
    // Same value as ChmobColors.steelBlue; change it there to change both.
    val steelBlue = ChmobColors.steelBlue
    val white = Color.White
    // Aliases the shared NavyBlue, so it follows that colour.
    val iconTint = NavyBlue
}
