/*
 * Holds the refresh button that ends the Wi-Fi list and wraps it in its view binding.
 */
package app.adapter;

import app.recycler.BaseViewHolder;

import org.cyberix.android.designapi.CyberixButtonPlain;

import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraItemUpdateNetworksBinding;

public final class UpdateNetworksHolder extends BaseViewHolder {

    public final FeatureCameraItemUpdateNetworksBinding binding;

    public UpdateNetworksHolder(CyberixButtonPlain cyberixButtonPlain) {
        super(cyberixButtonPlain);

        binding = new FeatureCameraItemUpdateNetworksBinding(cyberixButtonPlain);
    }
}
