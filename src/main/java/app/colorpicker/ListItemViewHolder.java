package app.colorpicker;

import android.view.View;

import n4.z1_2;

import org.cyberix.android.designapi.CyberixListItem;

public final class ListItemViewHolder extends z1_2 {
    public final CyberixListItem listItem;
    public final LineCrossAdapter presenter;

    public ListItemViewHolder(final LineCrossAdapter adapter, final View view) {
        super(view);
        this.presenter = adapter;
        listItem = (CyberixListItem) view;
    }
}
