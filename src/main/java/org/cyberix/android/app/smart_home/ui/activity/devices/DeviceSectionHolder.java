/*
 * Holds a ListRowBinding for one RecyclerView row. The binding's root is the item view, and the
 * adapter reaches the child views through source.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ListRowBinding;

public final class DeviceSectionHolder extends RecyclerView.ViewHolder {

    public final ListRowBinding source;
    /** The row binding under the name the IR hub device list reads. */
    public final ListRowBinding binding;

    public DeviceSectionHolder(ListRowBinding binding) {
        super(binding.rootView);
        source = binding;
        this.binding = binding;
    }
}
