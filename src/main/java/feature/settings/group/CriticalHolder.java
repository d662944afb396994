/*
 * View holder for a guard zone header that uses the binding's titleView as its item view and keeps
 * the binding.
 */
package feature.settings.group;

import app.ui.binding.GuardZoneHeaderBinding;

import app.recycler.BaseViewHolder;

public final class CriticalHolder extends BaseViewHolder {
    public final GuardZoneHeaderBinding binding;

    public CriticalHolder(GuardZoneHeaderBinding guardZoneHeaderBinding) {
        super(guardZoneHeaderBinding.titleView);
        this.binding = guardZoneHeaderBinding;
    }
}
