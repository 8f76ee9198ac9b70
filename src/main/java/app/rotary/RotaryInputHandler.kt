/*
 * A node receiving rotary scroll events through a pre handler and a main handler, each returning a
 * Boolean.
 */
package app.rotary

import androidx.compose.ui.node.DelegatableNode

interface RotaryInputHandler : DelegatableNode {
    fun onPreRotaryScrollEvent(event: RotaryScrollEvent): Boolean
    fun onRotaryScrollEvent(event: RotaryScrollEvent): Boolean
}
