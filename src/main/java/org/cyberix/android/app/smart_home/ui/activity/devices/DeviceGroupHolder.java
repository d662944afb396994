/*
 * Holds a ListItemPairBinding for one RecyclerView row. Its firstItem view, not a root view,
 * serves as the item view; the rest of the binding is reached through source.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ListItemPairBinding;

public final class DeviceGroupHolder extends RecyclerView.ViewHolder {

    public final ListItemPairBinding source;

    public DeviceGroupHolder(ListItemPairBinding binding) {
        super(binding.firstItem);
        source = binding;
    }
}
