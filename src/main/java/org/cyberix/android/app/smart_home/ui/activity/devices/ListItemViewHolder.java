/*
 * View holder whose item view is the given list item itself, kept in a field together with the
 * AlertItemAdapter passed in.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import org.cyberix.android.designapi.CyberixListItem;
import app.recycler.BaseViewHolder;

public final class ListItemViewHolder extends BaseViewHolder {
    public final CyberixListItem listItem;
    public final AlertItemAdapter adapter;

    public ListItemViewHolder(AlertItemAdapter adapter, CyberixListItem listItem) {
        super(listItem);
        this.adapter = adapter;
        this.listItem = listItem;
    }


}
