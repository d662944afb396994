/*
 * Wraps a list item view in a view holder and builds its pair binding at construction, passing the
 * same view for both view slots; the constructor fails with a cast error if the view is not a list
 * item.
 */
package app.adapter;

import android.view.View;

import app.recycler.BaseViewHolder;

import org.cyberix.android.designapi.CyberixListItem;

import app.ui.binding.ListItemPairBinding;

public final class ListItemHolder extends BaseViewHolder {
    public final ListItemPairBinding binding;

    public ListItemHolder(View itemView) {
        super(itemView);
        CyberixListItem item = (CyberixListItem) itemView;
        binding = new ListItemPairBinding(item, item, 8);
    }
}
