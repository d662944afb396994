/*
 * View binding of feature_camera_item_update_networks: the layout is one plain button, its root.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.designapi.CyberixButtonPlain;

public final class FeatureCameraItemUpdateNetworksBinding implements ViewBinding {
    @NonNull
    public final CyberixButtonPlain rootView;

    /** The button under the name the Wi-Fi list's refresh row reads it by. */
    @NonNull
    public final CyberixButtonPlain secondary;

    public FeatureCameraItemUpdateNetworksBinding(@NonNull CyberixButtonPlain rootView) {
        this.rootView = rootView;
        this.secondary = rootView;
    }

    @Override
    @NonNull
    public CyberixButtonPlain getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraItemUpdateNetworksBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FeatureCameraItemUpdateNetworksBinding((CyberixButtonPlain) rootView);
    }
}
