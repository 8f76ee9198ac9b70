/*
 * Keeps a mutable list of SearchListItem rows for a RecyclerView and turns every change into a
 * matching notify call, so only the affected rows redraw. setItems diffs a snapshot of the old
 * list against the new one through ListDiffCallback, using each item as its own key. The other
 * mutators edit the list in place and report exact positions or ranges. View types are the layout
 * ids from getLayoutId, which onCreateViewHolder inflates directly, and each item then binds the
 * holder itself.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.bottomsheet.ListDiffCallback;
import kotlin.Unit;

/**
 * Adapter of the {@link SearchListItem} lists: each item inflates its own layout and binds itself.
 */
public class RouteListAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

    private final LayoutInflater inflater;
    private final List<SearchListItem> items = new ArrayList<>();

    public RouteListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<SearchListItem> getItems() {
        // Returns the live list. Changes made through it skip every notify call, so the view can
        // go out of step.
        return items;
    }

    /**
     * Replaces the items; DiffUtil (item equality) decides which rows change.
     */
    public void setItems(List<? extends SearchListItem> newItems) {
        // Both lists are copied, so the diff works on fixed contents, independent of the caller's
        // list and of the clear below.
        List<SearchListItem> old = new ArrayList<>(items);
        List<SearchListItem> next = new ArrayList<>(newItems);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(
                new ListDiffCallback<>(old, next, item -> item, (o, n) -> Unit.INSTANCE));
        items.clear();
        items.addAll(next);
        diff.dispatchUpdatesTo(this);
    }

    public void submitList(List<? extends SearchListItem> newItems) {
        setItems(newItems);
    }

    public void addItem(SearchListItem item) {
        items.add(item);
        // The new last index equals size minus one only after the add, so the order of these two
        // lines matters.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<? extends SearchListItem> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void insertItem(SearchListItem item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void insertItems(List<? extends SearchListItem> newItems, int position) {
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    public void removeItems(int start, int count) {
        // Removes positions start to start+count-1. For example, start 2 and count 3 removes 2, 3
        // and 4. A range past the end throws IndexOutOfBoundsException before any notify call.
        items.subList(start, start + count).clear();
        notifyItemRangeRemoved(start, count);
    }

    public void clearItems() {
        // The size is read before the clear. Afterwards it would be 0 and no removal would be
        // reported.
        int count = items.size();
        items.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void notifyRangeChanged(int start, int count) {
        notifyItemRangeChanged(start, count);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as view type, so rows with the same layout share recycled holders.
        return items.get(position).getLayoutId();
    }

    @NonNull
    @Override
    public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position) {
        items.get(position).bind(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
