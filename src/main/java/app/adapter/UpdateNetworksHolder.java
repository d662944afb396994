/*
 * Holds the refresh button that ends the Wi-Fi list and wraps it in a dispatch binding, passing
 * the same button in both view slots.
 */
package app.adapter;

import app.recycler.BaseViewHolder;

import org.cyberix.android.designapi.CyberixButtonPlain;

import app.common.DispatchHandler;

public final class UpdateNetworksHolder extends BaseViewHolder {

    public final DispatchHandler binding;

    public UpdateNetworksHolder(CyberixButtonPlain cyberixButtonPlain) {
        super(cyberixButtonPlain);

        binding = new DispatchHandler(cyberixButtonPlain, 1, cyberixButtonPlain);
    }
}
