/*
 * Moves each map control off screen or back in place. setVisible switches the manager as a whole
 * and reapplies with animation. applyVisibility recomputes every entry from the manager flag and
 * the entry's own predicate, so callers run it again whenever what a predicate reads has changed.
 * A hidden control is moved past its anchor edge and made invisible once it is there.
 */
package buttons

import android.view.View

/**
 * Shows and hides the map controls together: while the manager is not visible (full-screen map)
 * every control is out; otherwise each control shows when its entry says so.
 */
class ButtonVisibilityManager(private val entries: ArrayList<ButtonVisibilityEntry>) {

    private var visible = true

    fun setVisible(visible: Boolean) {
        this.visible = visible
        applyVisibility(true)
    }

    fun applyVisibility(animated: Boolean) {
        for (entry in entries) {
            val view = entry.view ?: continue
            val show = visible && entry.isVisible()
            // When the view has no View parent, the view's own right and bottom edges are used as
            // the parent's width and height.
            val parentWidth = (view.parent as? View)?.width ?: view.right
            val parentHeight = (view.parent as? View)?.height ?: view.bottom
            val (dx, dy) = if (show) 0f to 0f else when (entry.anchor) {
                ButtonAnchor.LEFT -> -view.right.toFloat() to 0f
                // Puts the view's left edge at the parent's right edge: in a 1080-wide parent, a
                // view with left 980 moves by 100.
                ButtonAnchor.RIGHT -> (parentWidth - view.left).toFloat() to 0f
                ButtonAnchor.BOTTOM -> 0f to (parentHeight - view.top).toFloat()
            }
            // Cancelling drops the pending end action of an earlier hide, which would otherwise
            // make a view invisible after it was shown again.
            view.animate().cancel()
            if (show) view.visibility = View.VISIBLE
            if (animated) {
                view.animate().translationX(dx).translationY(dy).withEndAction {
                    if (!show) view.visibility = View.INVISIBLE
                }
            } else {
                view.translationX = dx
                view.translationY = dy
                if (!show) view.visibility = View.INVISIBLE
            }
        }
    }
}
