/*
 * Keeps a list of views below an anchor view inside a bottom sheet as the sheet slides, and on
 * close runs onHidden and then hides the sheet.
 */
package app.bottomsheet

import android.view.View
import androidx.annotation.IdRes
import app.bottomsheet2.BottomSheetStateAdapter
import ch.syritra.R

class AnchoredSheetCallback(
    @IdRes private val anchorViewId: Int,
    private val viewsToHide: List<View>,
    private val onHidden: () -> Unit,
) : BottomSheetStateAdapter() {

    /**
     * Found on the first slide and reused after that; until it is found, slides change nothing.
     */
    private var anchorView: View? = null

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        val height = bottomSheet.context.resources.displayMetrics.heightPixels
        val location = intArrayOf(0, 0)

        if (anchorView == null) {
            anchorView = bottomSheet.findViewById(anchorViewId)
            if (anchorView == null) return
        }

        requireNotNull(anchorView).getLocationOnScreen(location)
        location[1] += bottomSheet.resources.getDimensionPixelSize(R.dimen.favorite_button_sheet_offset)

        bottomSheet.post {
            for (viewToHide in viewsToHide) {
                // With a screen height of 2000, an anchor top of 1900 plus an offset of 150 gives
                // 2050, so the views shift down 50; otherwise they reset to 0.
                if (height > location[1]) {
                    viewToHide.translationY = 0F
                } else {
                    viewToHide.translationY = (location[1] - height).toFloat()
                }
            }
        }
    }

    override fun onCloseClick(bottomSheet: View) {
        onHidden()
        bottomSheet.post { bottomSheet.visibility = View.GONE }
    }
}
