package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Error box of the tour screens: icon, title and text, no button. */
@Composable
fun TourError(title: String, text: String, modifier: Modifier = Modifier) {
    // text becomes the subtitle. No button is passed.
    ErrorComposable(modifier = modifier, title = title, subtitle = text)
}
