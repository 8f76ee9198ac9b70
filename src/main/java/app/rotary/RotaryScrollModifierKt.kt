/*
 * Attaches a rotary scroll callback to a modifier chain through Compose's
 * OnRotaryScrollEventElement.
 */
package app.rotary

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.rotary.OnRotaryScrollEventElement

fun Modifier.rotaryScroll(
    onRotaryScrollEvent: (RotaryScrollEvent) -> Boolean
) = then(
    OnRotaryScrollEventElement(
        onRotaryScrollEvent = onRotaryScrollEvent
    )
)
