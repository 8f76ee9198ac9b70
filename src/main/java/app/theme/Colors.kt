/*
 * Defines the app's fixed ARGB color constants. Public ones are shared with the theme and text
 * styles in this package. Private ones are visible only within this file.
 */
package app.theme

import androidx.compose.ui.graphics.Color

val Red = Color(0xFFD3031C)
val Black = Color(0xFF000000)
val DarkGray = Color(0xFF424242)
val MediumGray = Color(0xFF939393)
private val LightGray = Color(0xFFD6D6D6)
val SilverGray = Color(0xFFE0E0E0)
val PaleGray = Color(0xFFEDEDED)
val WhiteSmoke = Color(0xFFF3F3F3)
val OffWhite = Color(0xFFF6F6F6)
private val White = Color(0xFFFFFFFF)
/**
 * The 0x80 alpha byte makes this white about half transparent.
 */
private val TranslucentWhite = Color(0x80FFFFFF)
private val PaleRed = Color(0xFFF6CECD)
private val SoftRed = Color(0xFFED99A3)
private val BrightRed = Color(0xFFE01826)
private val Coral = Color(0xFFDF6271)
val NavyBlue = Color(0xFF2D327D)
