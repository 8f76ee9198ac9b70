package adapter;

import androidx.annotation.LayoutRes;

/**
 * One row of a {@link RouteListAdapter}: the layout it inflates (also its view type) and how it binds.
 */
public abstract class SearchListItem {

    /**
     * The layout id is also the view type, so row classes that share a layout share holders.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Runs again on recycled holders, so reset every view state a row can change.
     */
    protected abstract void bind(SimpleViewHolder holder);
}
