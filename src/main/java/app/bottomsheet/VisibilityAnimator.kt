package app.bottomsheet

import android.view.View

/**
 * Shows or hides a view with a short fade; a hidden view ends up GONE.
 */
object VisibilityAnimator {
    private const val DURATION_MS = 200L

    @JvmStatic
    fun animateVisibility(view: View, visible: Boolean) {
        // Cancelling first keeps a pending hide's end action from setting GONE after a show.
        view.animate().cancel()
        if (visible) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
            // Clears any listener left on the view's shared animator.
            view.animate().alpha(1f).setDuration(DURATION_MS).setListener(null)
        } else {
            view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction {
                view.visibility = View.GONE
                // Alpha is restored so a later plain VISIBLE shows the view opaque.
                view.alpha = 1f
            }
        }
    }
}
