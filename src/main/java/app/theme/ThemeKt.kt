/*
 * Builds a light Material color set from the palette and wraps composable content in MaterialTheme
 * so its descendants read these colors. Any UI that expects them must sit inside AppTheme.
 */
package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val colors = lightColors(
  primary = Red,
  background = Color.White,
  surface = OffWhite,
  onPrimary = Color.White,
  onBackground = DarkGray,
  onSurface = DarkGray
)

@Composable
fun AppTheme(
  content: @Composable () -> kotlin.Unit
) : Unit {
  MaterialTheme(colors = colors, content = content)
}
