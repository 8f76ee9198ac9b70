package ch.syritra.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import app.di.Styleables;

/**
 * Consume window insets for this layouts view (for top, left, bottom and right edge)
 * depending on the {@link #insetsMask}.
 *
 * When a inset is not applied to this layouts view, an inset with insetsMask otherwise
 * zero is copied and, if accepted by a child, consumed.
 */
public class WindowInsetsLayout extends FrameLayout {
    private int insetsMask;
    private int maxWidth;

    public WindowInsetsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowInsetsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, Styleables.windowInsetsLayout, 0, 0);

        insetsMask = a.getInteger(0, 0);
        // Zero means no width limit.
        maxWidth = a.getDimensionPixelSize(1, 0); // maxWidth is optional
        a.recycle();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        final Rect padding = new Rect(
                (insetsMask & 1) != 0 ? insets.getSystemWindowInsetLeft() : 0,
                (insetsMask & 2) != 0 ? insets.getSystemWindowInsetTop() : 0,
                (insetsMask & 4) != 0 ? insets.getSystemWindowInsetRight() : 0,
                (insetsMask & 8) != 0 ? insets.getSystemWindowInsetBottom() : 0
        );

        // Each masked edge becomes this view's padding; the other edges pass through to the
        // children.
        setPadding(padding.left, padding.top, padding.right, padding.bottom);

        // 15 means all four bits are set, so nothing is left for the children.
        if (insetsMask == 15)
            return insets.consumeSystemWindowInsets(); // consume all

        // Masked edges go to zero for the children. With mask 2 and a top inset of 24, the
        // children receive a top of 0 and keep the other edges.
        insets = insets.replaceSystemWindowInsets(new Rect(
                insets.getSystemWindowInsetLeft() - padding.left,
                insets.getSystemWindowInsetTop() - padding.top,
                insets.getSystemWindowInsetRight() - padding.right,
                insets.getSystemWindowInsetBottom() - padding.bottom
        ));

        // dispatch insets to children and check if some of the children consumed it
        boolean consumed = false;

        // Every child gets the insets, even after one has consumed them.
        for (int child = 0; child < getChildCount(); child++)
            if (getChildAt(child).dispatchApplyWindowInsets(insets).isConsumed())
                consumed = true;

        if (consumed)
            insets = insets.consumeSystemWindowInsets();

        return insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks again on attach, so the insets apply once the view is attached to a window.
        requestApplyInsets();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // Only the size is capped; the measure mode is kept.
        if (this.maxWidth > 0 && width > this.maxWidth) {
            final int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxWidth, mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setInsets(int mask) {
        this.insetsMask = mask;
        requestApplyInsets();
    }
}
