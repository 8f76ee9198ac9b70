package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the departure and operating-day screens.
 */
object ChmobColors {
    val black = Black
    val midGray = MediumGray
    val paleWhite = OffWhite
    /**
     * The only colour defined here. The others alias shared theme colours and change with them.
     */
    val steelBlue = Color(0xFF4F6E8F)
}
