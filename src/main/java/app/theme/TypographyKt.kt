/*
 * Derives text styles from a 16sp base with a 26sp line height. Titles add semiBold and their own
 * sizes, and gray color variants come from the secondary and tertiary extension properties.
 */
package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import textstyle.semiBold
import textstyle.withColor

val baseStyle = TextStyle(
  fontSize = 16.sp,
  lineHeight = 26.sp
)

/**
 * Uses the tertiary extension declared below, so MediumGray is applied before the letter spacing
 * is changed.
 */
private val tertiaryStyle = baseStyle.tertiary.copy(letterSpacing = 0.1.sp)

val smallTertiaryStyle = tertiaryStyle.copy(lineHeight = 18.sp, fontSize = 14.sp)

val smallTitle = baseStyle.semiBold().copy(letterSpacing = 0.05.sp, fontSize = 18.sp,lineHeight = 18.sp)

val mediumTitle = baseStyle.semiBold().copy(letterSpacing = 0.05.sp, fontSize = 20.sp,lineHeight = 30.sp)

val largeTitle = baseStyle.semiBold().copy(fontSize = 22.sp,letterSpacing = 0.05.sp,lineHeight = 32.sp)

val caption = baseStyle.copy(fontSize = 12.sp,lineHeight = 12.sp)

val TextStyle.secondary: TextStyle get() = withColor(DarkGray)

val TextStyle.tertiary: TextStyle get() = withColor(MediumGray)
