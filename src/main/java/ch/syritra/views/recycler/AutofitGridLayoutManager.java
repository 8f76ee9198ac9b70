/*
 * Sets the grid's span count to the space across the scrolling direction divided by a fixed column
 * width. The count is recomputed only when the column width or the view size has changed since the
 * last layout.
 */
package ch.syritra.views.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calculates column span count depending on actual view (recycler, window) width.
 */
public class AutofitGridLayoutManager extends GridLayoutManager {
    private boolean dirty = true;

    private int lastWidth;
    private int lastHeight;

    private int columnWidth;

    public AutofitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);

        setColumnWidth(columnWidth);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int width = getWidth();
        final int height = getHeight();

        // For example, a vertical grid 1080 wide with 24 padding per side and a column width of
        // 300 gives 1032 / 300 = 3 spans. A zero width before the first layout still gives 1 span.
        if (dirty || lastWidth != width || lastHeight != height) {
            int totalSpace = getOrientation() == RecyclerView.VERTICAL ?
                    width - getPaddingRight() - getPaddingLeft() :
                    height - getPaddingTop() - getPaddingBottom();

            setSpanCount(Math.max(1, totalSpace / columnWidth));

            dirty = false;
            lastWidth = width;
            lastHeight = height;
        }

        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Rejecting zero also keeps the division in onLayoutChildren defined.
        if (newColumnWidth <= 0)
            throw new IllegalArgumentException("newColumnWidth = " + newColumnWidth);

        // An unchanged width keeps the cached span count.
        if (newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            dirty = true;
        }
    }
}
