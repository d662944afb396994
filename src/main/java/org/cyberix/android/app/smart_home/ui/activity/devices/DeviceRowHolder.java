/*
 * Holds an ImageTextBinding for one RecyclerView row, using its rootView as the item view, so the
 * adapter reaches the row's views through source.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ImageTextBinding;

public final class DeviceRowHolder extends RecyclerView.ViewHolder {

    public final ImageTextBinding source;

    public DeviceRowHolder(ImageTextBinding binding) {
        super(binding.rootView);
        source = binding;
    }
}
