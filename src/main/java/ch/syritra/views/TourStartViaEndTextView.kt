/*
 * Renders a tour route as a wrapping line of small child views: an optional colored route id, the
 * bold start, an arrow, the normal-weight vias separated by chevrons, another arrow and the bold
 * end. setSegments stores the data, and renderSegments rebuilds every child from it. onMeasure
 * counts how many rows the children need and gives each row the height of the tallest child.
 * onLayout places the children left to right with the same wrapping rule and centers each one
 * vertically in its row.
 */
package ch.syritra.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.ui.binding.StartViaEndArrowBinding
import app.ui.binding.StartViaEndSegmentBinding
import ch.syritra.R
import kotlin.math.max

class TourStartViaEndTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

  private data class Segments(
    @param:ColorInt val color: Int,
    val routeId: String?,
    val start: String,
    val vias: List<String>,
    val end: String?,
  )

  private val spacing = resources.getDimensionPixelSize(R.dimen.spacing_very_small)
  private var segments: Segments? = null
  private val layoutInflater = LayoutInflater.from(context)

  init {
    // Sample content for the layout editor preview
    if (isInEditMode) {
      setSegments(
        ContextCompat.getColor(context, R.color.ui_wandern),
        "01",
        "Saas-Fee, Obere Wildi",
        listOf("Haus Vogelweid", "B\u00e4rufalla", "M\u00e4lchbodu", "Rest. Alpenblick", "Vogelweid"),
        "Saas-Fee, Obere Wildi",
      )
    }
  }

  private fun addIcon(@DrawableRes id: Int) {
    createIconView().apply {
      setImageResource(id)
      addView(this)
    }
  }

  private fun addText(text: String, bold: Boolean = true, @ColorInt color: Int? = null) {
    createTextView().apply {
      setText(text)
      setTypeface(typeface, if (bold) Typeface.BOLD else Typeface.NORMAL)
      color?.let { setTextColor(it) }
      addView(this)
    }
  }

  private fun createIconView() =
    StartViaEndArrowBinding.inflate(layoutInflater, this, false).root

  private fun renderSegments() {
    // Without stored segments the current children stay as they are.
    val current = segments ?: return
    removeAllViews()
    current.routeId?.let { addText("$it ", color = current.color) }
    addText(current.start)

    // The arrow after the start appears only when something follows it, so with vias empty and end
    // set the line reads start, arrow, end.
    if (current.vias.isNotEmpty() || current.end != null) {
      addIcon(R.drawable.ic_arrow_right)
    }
    if (current.vias.isNotEmpty()) {
      current.vias.forEachIndexed { index, via ->
        if (index > 0) addIcon(R.drawable.ic_chevron_right_small)
        addText(via, bold = false)
      }
      // This closing arrow is added after the last via even when end is null.
      addIcon(R.drawable.ic_arrow_right)
    }

    current.end?.let { addText(it) }
  }

  private fun createTextView() =
    StartViaEndSegmentBinding.inflate(layoutInflater, this, false).root

  fun setSegments(
    @ColorInt color: Int,
    routeId: String?,
    start: String,
    vias: List<String>,
    end: String?,
  ) {
    segments = Segments(color, routeId, start, vias, end)
    renderSegments()
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    // With no children layout returns early; otherwise every row uses the tallest child's height,
    // matching onMeasure.
    val rowHeight = children.maxOfOrNull { it.measuredHeight } ?: return
    val maxWidth = right - left
    var rowTop = paddingTop
    var left = paddingLeft

    children.forEach { child ->
      if (left + child.measuredWidth > maxWidth - paddingRight) {
        left = paddingLeft
        rowTop += rowHeight
      }
      // Centers the child in its row: a rowHeight of 24 and a 16-pixel icon give a top offset of
      // 4.
      val childTop = rowTop + (rowHeight - child.measuredHeight) / 2
      child.layout(left, childTop, left + child.measuredWidth, childTop + child.measuredHeight)
      left += child.measuredWidth + spacing
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val widthSize = MeasureSpec.getSize(widthMeasureSpec)
    val maxWidth = widthSize - paddingLeft - paddingRight
    var width = 0
    var rowHeight = 0
    var rows = 1
    var wasArrow = false

    children.forEach { child ->
      child.measure(
        if (wasArrow)
          MeasureSpec.makeMeasureSpec((maxWidth - width).coerceAtLeast(0), MeasureSpec.AT_MOST)
        else MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
      )

      if (width + child.measuredWidth > maxWidth) {
        rows++
        width = 0
      }

      // width still holds the value before this child, so 0 means the child is first on its row.
      wasArrow = width == 0 && child is ImageView
      width += child.measuredWidth + spacing
      rowHeight = max(rowHeight, child.measuredHeight)
    }

    // Every row takes the height of the tallest child
    setMeasuredDimension(widthSize, rows * rowHeight + paddingTop + paddingBottom)
  }
}
