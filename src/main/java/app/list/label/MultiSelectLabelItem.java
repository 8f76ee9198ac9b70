/*
 * Shows a text label in a list row and forwards clicks on the whole row to the listener given at
 * construction.
 */
package app.list.label;

import android.view.View;
import android.widget.TextView;

import ch.syritra.R;

import adapter.SearchListItem;
import adapter.SimpleViewHolder;

public class MultiSelectLabelItem extends SearchListItem
{
    private String label;
    private View.OnClickListener listener;

    public MultiSelectLabelItem(String label, View.OnClickListener listener) {
        this.label = label;
        this.listener = listener;
    }

    private void dispatchClick(View itemView) {
        this.listener.onClick(itemView);
    }

    @Override
    protected void bind(SimpleViewHolder viewHolder) {
        // The clicked row view is passed on; the listener must be non-null by the time a click
        // arrives.
        viewHolder.getRoot().setOnClickListener(view -> dispatchClick(view));
        ((TextView)viewHolder.findView(R.id.item_multi_label_title)).setText(this.label);
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that holds the title view looked up in bind.
        return R.layout.item_label_multiselect;
    }


}
