package buttons

import android.view.View

/**
 * A map control, the edge it leaves by, and whether it should show at the moment.
 */
class ButtonVisibilityEntry(
    val view: View?,
    val anchor: ButtonAnchor,
    val isVisible: () -> Boolean,
)
