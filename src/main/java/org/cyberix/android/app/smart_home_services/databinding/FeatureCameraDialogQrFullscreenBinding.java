/*
 * View binding of feature_camera_dialog_qr_fullscreen: the full-screen frame with the QR image and
 * its close button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixIconButton;

/**
 * Holds views that a caller has already found. There is no inflate or bind factory here, so
 * whoever builds it must locate the root frame, the close button and the QR image and pass them
 * in.
 */
public final class FeatureCameraDialogQrFullscreenBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final CyberixIconButton closeButton;
    @NonNull
    public final ImageView qr;

    public FeatureCameraDialogQrFullscreenBinding(@NonNull FrameLayout rootView, @NonNull CyberixIconButton closeButton,
            @NonNull ImageView qr) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.qr = qr;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
