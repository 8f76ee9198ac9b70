/*
 * Pads the layout by the system bar insets on the sides chosen in a bit set, then passes the
 * remaining bar insets to the children. The bit set comes from the styleable insets attribute or
 * from setInsets. Both setInsets and attaching to a window request a new insets pass. Each pass
 * resets all four paddings and reports the insets as consumed to the parent.
 */
package ch.ubique.libs.kt.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.annotation.IntDef
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import ch.ubique.libs.kt.R

class WindowInsetsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Bit set of CONSUME_* flags; 0, the default, pads no side and passes all bar insets on
     * unchanged.
     */
    private var insets: Int

    init {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.WindowInsetsLayout, 0, 0)
        insets = a.getInteger(R.styleable.WindowInsetsLayout_insets, 0)
        a.recycle()
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val insetCompat = WindowInsetsCompat.toWindowInsetsCompat(insets)
        val barsInsets = insetCompat.getInsets(WindowInsetsCompat.Type.systemBars())

        // Example: flags TOP or BOTTOM (10) with bars top 24 and bottom 48 give padding (0, 24, 0,
        // 48).
        val paddingInsets = Rect(
            if ((this.insets and CONSUME_LEFT) != 0) barsInsets.left else 0,
            if ((this.insets and CONSUME_TOP) != 0) barsInsets.top else 0,
            if ((this.insets and CONSUME_RIGHT) != 0) barsInsets.right else 0,
            if ((this.insets and CONSUME_BOTTOM) != 0) barsInsets.bottom else 0,
        )
        // setPadding replaces all four values, so padding from XML or earlier calls does not
        // survive a pass.
        setPadding(paddingInsets.left, paddingInsets.top, paddingInsets.right, paddingInsets.bottom)

        // return early if we want to consume all insets, we do not need to propagate them to our children
        if (this.insets == CONSUME_LEFT or CONSUME_TOP or CONSUME_RIGHT or CONSUME_BOTTOM) {
            return WindowInsetsCompat.CONSUMED.toWindowInsets()!!
        }

        // propagate insets to our children via the new insets compat api
        val newInsets = WindowInsetsCompat.Builder(insetCompat)
            .setInsets(
                WindowInsetsCompat.Type.systemBars(),
                Insets.of(
                    barsInsets.left - paddingInsets.left,
                    barsInsets.top - paddingInsets.top,
                    barsInsets.right - paddingInsets.right,
                    barsInsets.bottom - paddingInsets.bottom
                )
            )
            .build()

        // Each child gets the reduced insets directly; this method returns consumed insets so they
        // are not dispatched to the children again.
        for (child in children) {
            // In the example above, children see left and right as the bars report them, and top
            // and bottom as 0.
            child.dispatchApplyWindowInsets(newInsets.toWindowInsets()!!)
        }

        return WindowInsetsCompat.CONSUMED.toWindowInsets()!!
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Requesting a pass on attach makes the padding follow the bars of the window just joined.
        requestApplyInsets()
    }

    /**
     * Accepts any or-combination of the CONSUME_* flags; 15 pads all sides and skips dispatching
     * to children.
     */
    fun setInsets(@WindowInsetsSide insets: Int) {
        this.insets = insets
        requestApplyInsets()
    }

    companion object {

        /**
         * flag = true lets lint accept values combined with or.
         */
        @IntDef(
            CONSUME_LEFT,
            CONSUME_TOP,
            CONSUME_RIGHT,
            CONSUME_BOTTOM,
            flag = true
        )
        annotation class WindowInsetsSide

        const val CONSUME_LEFT = 1
        const val CONSUME_TOP = 2
        const val CONSUME_RIGHT = 4
        const val CONSUME_BOTTOM = 8

    }

}
