/*
 * Holder for a device-update row. It uses the binding's item view as the row root and keeps both
 * the binding and the owning MultiItemAdapter for binding code.
 */
package app.house2;

import androidx.recyclerview.widget.RecyclerView;

import app.scripts.ui.MultiItemAdapter;

import app.ui.binding.DeviceUpdateItemBinding;

public final class HouseItemViewHolder extends RecyclerView.ViewHolder {
    public final DeviceUpdateItemBinding item;
    public final MultiItemAdapter this$0;

    public HouseItemViewHolder(MultiItemAdapter multiItemAdapter, DeviceUpdateItemBinding deviceUpdateItemBinding) {
        super(deviceUpdateItemBinding.item);
        this.this$0 = multiItemAdapter;
        this.item = deviceUpdateItemBinding;
    }
}
