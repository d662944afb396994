/*
 * View binding of layout_subscription_item, a subscription or unpaid-order row: the ShadowLayout
 * root, the name and archive badges, the camera photo, the camera name line and the status line.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.CyberixTariffButton;
import org.cyberix.android.core.ui.ShadowLayout;

public final class SubscriptionItemBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout adapterHolder;

    @NonNull
    public final CyberixTariffButton badge;

    @NonNull
    public final ImageView cameraPhoto;

    @NonNull
    public final TextView cameraNameTextView;

    @NonNull
    public final CyberixTariffButton stateBadge;

    @NonNull
    public final TextView cameraStatus;

    public SubscriptionItemBinding(@NonNull ShadowLayout root, @NonNull CyberixTariffButton badge,
            @NonNull ImageView cameraImage, @NonNull TextView connectedCameras,
            @NonNull CyberixTariffButton stateBadge, @NonNull TextView status) {
        this.adapterHolder = root;
        this.badge = badge;
        this.cameraPhoto = cameraImage;
        this.cameraNameTextView = connectedCameras;
        this.stateBadge = stateBadge;
        this.cameraStatus = status;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        return adapterHolder;
    }
}
