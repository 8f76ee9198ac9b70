/*
 * Fluent builder around a BottomSheetLayout created for the given context and exposed as `sheet`.
 * Each setter forwards its value to the sheet and returns the builder, so calls can be chained.
 * build() only inflates the header and returns the builder, not the sheet; callers read `sheet`
 * for the result.
 */
package app.bottomsheet2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

class BottomSheetBuilder(private val context: Context) {

    val sheet: BottomSheetLayout = BottomSheetLayout(context)

    /**
     * A null listener is ignored rather than passed on.
     */
    fun setListener(listener: BottomSheetStateAdapter?): BottomSheetBuilder {
        if (listener != null) {
            sheet.addStateListener(listener)
        }
        return this
    }

    fun addContent(layout: Int): BottomSheetBuilder {
        val inflater = LayoutInflater.from(sheet.context)
        val foregroundViewGroup = sheet.foregroundViewGroup

        // Inflated with the foreground group as parent only to get its layout params, then added
        // explicitly; each call appends one more child.
        val view = inflater.inflate(layout, foregroundViewGroup, false)
        foregroundViewGroup.addView(view)
        return this
    }

    fun setDimmingAndBlocking(dimIfOpen: Boolean, blockingOnOpen: Boolean): BottomSheetBuilder {
        sheet.configure(dimIfOpen, blockingOnOpen)
        return this
    }

    fun setCloseIcon(closeButtonResource: Int): BottomSheetBuilder {
        sheet.setCloseIconResource(closeButtonResource)
        return this
    }

    fun setCustomHeader(headerLayout: Int): BottomSheetBuilder {
        sheet.setCustomHeader(headerLayout)
        return this
    }

    fun build(): BottomSheetBuilder {
        sheet.inflateHeader()
        return this
    }

    fun setCoveragePadding(coveragePadding: Int): BottomSheetBuilder {
        sheet.setFixedCoverageBottomPadding(coveragePadding)
        return this
    }

    fun setHalfExpandedRatio(halfExpandedRatio: Float): BottomSheetBuilder {
        sheet.setHalfExpandedRatio(halfExpandedRatio)
        return this
    }

    fun setHeaderBackgroundColor(colorResource: Int): BottomSheetBuilder {
        // The resource id is resolved to a color int here, because the sheet takes the resolved
        // value.
        val hc = context.getColor(colorResource)
        sheet.setHeaderBackgroundColor(hc)
        return this
    }

    fun setHeaderBackground(backgroundResource: Int): BottomSheetBuilder {
        sheet.setHeaderBackgroundResource(backgroundResource)
        return this
    }

    fun setHideable(isHideable: Boolean): BottomSheetBuilder {
        sheet.setHideable(isHideable)
        return this
    }

    fun setIconBitmap(iconBitmap: Bitmap?): BottomSheetBuilder {
        sheet.setIcon(iconBitmap)
        return this
    }

    fun setIconDrawable(iconDrawable: Drawable?): BottomSheetBuilder {
        sheet.setIcon(iconDrawable)
        return this
    }

    fun setIconResource(iconResource: Int): BottomSheetBuilder {
        // 0 is never a valid Android resource id, so it is treated as "no icon" and leaves any
        // current icon unchanged.
        if (iconResource != 0) {
            sheet.setIcon(iconResource)
        }
        return this
    }

    fun setPeekHeight(peekHeight: Int): BottomSheetBuilder {
        sheet.setPeekHeight(peekHeight, false)
        return this
    }

    fun setTitleResource(titleResource: Int): BottomSheetBuilder {
        sheet.setTitle(titleResource)
        return this
    }

    fun setTitle(titleString: String?): BottomSheetBuilder {
        sheet.setTitle(titleString)
        return this
    }

    fun setTitleAppearance(style: Int): BottomSheetBuilder {
        sheet.setTitleTextAppearance(style)
        return this
    }


}
