/*
 * Wraps one inflated row: getContainerView, getView and getRoot all return the same itemView, so
 * callers may use any of them as the row's root.
 */
package adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of the {@link SearchListItem} rows: the item finds its views through it.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getContainerView() {
        return itemView;
    }

    public View getView() {
        return itemView;
    }

    public View getRoot() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * The cast is unchecked, so asking for the wrong view class fails with ClassCastException
     * where the result is assigned, and an id missing from the row gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }
}
