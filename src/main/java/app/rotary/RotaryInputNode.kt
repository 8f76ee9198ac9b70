/*
 * Modifier node that forwards rotary scroll events to two replaceable callbacks. When a callback
 * is null the event is reported as not handled (false); the setters swap the callbacks on the
 * existing node without creating a new one.
 */
package app.rotary

import androidx.compose.ui.Modifier

class RotaryInputNode(
    onEvent: ((RotaryScrollEvent) -> Boolean)?,
    onPreEvent: ((RotaryScrollEvent) -> Boolean)?,
) : Modifier.Node(), RotaryInputHandler {

    private var onEvent: ((RotaryScrollEvent) -> Boolean)? = onEvent
    private var onPreEvent: ((RotaryScrollEvent) -> Boolean)? = onPreEvent

    override fun onPreRotaryScrollEvent(event: RotaryScrollEvent): Boolean =
        onPreEvent?.invoke(event) ?: false

    override fun onRotaryScrollEvent(event: RotaryScrollEvent): Boolean =
        onEvent?.invoke(event) ?: false

    fun setOnEvent(onEvent: ((RotaryScrollEvent) -> Boolean)?) {
        this.onEvent = onEvent
    }

    fun setOnPreEvent(onPreEvent: ((RotaryScrollEvent) -> Boolean)?) {
        this.onPreEvent = onPreEvent
    }
}
