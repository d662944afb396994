/*
 * Holder for a guard zone header row. The binding's title view is the row's root view, and the
 * binding is kept for later updates.
 */
package app.guard;

import app.ui.binding.GuardZoneHeaderBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class DeviceRowHolder extends RecyclerView.ViewHolder {

    public final GuardZoneHeaderBinding binding;

    public DeviceRowHolder(GuardZoneHeaderBinding guardZoneHeaderBinding) {
        super(guardZoneHeaderBinding.titleView);
        this.binding = guardZoneHeaderBinding;
    }
}
