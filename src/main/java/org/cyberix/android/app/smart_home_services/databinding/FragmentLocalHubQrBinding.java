/*
 * View binding of fragment_local_hub_qr, the local hub QR step: the root FrameLayout and the bound
 * scanner content (ThreeViewBinding.bindLocalHubQr: help button, serial-by-hand button, barcode view).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.firebase.messaging.ThreeViewBinding;

public final class FragmentLocalHubQrBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ThreeViewBinding scannerContent;

    public FragmentLocalHubQrBinding(@NonNull FrameLayout rootView, @NonNull ThreeViewBinding scannerContent) {
        this.rootView = rootView;
        this.scannerContent = scannerContent;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
