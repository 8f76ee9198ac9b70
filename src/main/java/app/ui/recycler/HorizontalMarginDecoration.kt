/*
 * Gives each RecyclerView item the same inset on its left and right.
 */
package app.ui.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds margin between items in a horizontal RecyclerView
 */
class HorizontalMarginDecoration(private val horizontalMarginInPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Both sides get the margin, so the gap between neighbours is doubled: 8 px gives 16 px.
        outRect.right = horizontalMarginInPx
        outRect.left = horizontalMarginInPx
    }
}
