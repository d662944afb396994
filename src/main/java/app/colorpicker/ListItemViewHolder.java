/*
 * Keeps one RecyclerView row as a CyberixListItem beside the adapter that made it.
 */
package app.colorpicker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.designapi.CyberixListItem;

public final class ListItemViewHolder extends RecyclerView.ViewHolder {
    public final CyberixListItem listItem;
    public final LineCrossAdapter presenter;

    public ListItemViewHolder(final LineCrossAdapter adapter, final View view) {
        super(view);
        this.presenter = adapter;
        // Throws ClassCastException when the inflated view is not a CyberixListItem.
        listItem = (CyberixListItem) view;
    }
}
