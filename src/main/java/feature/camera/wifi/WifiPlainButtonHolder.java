/*
 * Holder for a plain button row: the binding's root is the plain button.
 */
package feature.camera.wifi;

import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraItemUpdateNetworksBinding;
import org.cyberix.android.designapi.CyberixButtonPlain;
import app.recycler.BaseViewHolder;

public final class WifiPlainButtonHolder extends BaseViewHolder {

    public final FeatureCameraItemUpdateNetworksBinding binding;

    public WifiPlainButtonHolder(FeatureCameraItemUpdateNetworksBinding dispatchHandler) {
        super(dispatchHandler.getRoot());
        this.binding = dispatchHandler;
    }
}
