/*
 * View holder for a server status row that uses the binding's root as its view and keeps the
 * binding.
 */
package feature.settings.group;

import app.ui.binding.ServerStatusBinding;

import app.recycler.BaseViewHolder;

public final class WarningHolder extends BaseViewHolder {
    public final ServerStatusBinding binding;

    public WarningHolder(ServerStatusBinding serverStatusBinding) {
        super(serverStatusBinding.rootView);
        this.binding = serverStatusBinding;
    }
}
