/*
 * View binding of the tariff details block shown while no camera is connected: the count, the hint and the connect-first button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Only holds the views handed to it; there is no inflate or bind here, so whoever builds it must
 * find the three views and make sure none is null.
 */
public final class LayoutTariffNoCamerasBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tariffCameraCountNoCameras;
    @NonNull
    public final TextView tariffCameraNoConnected;
    @NonNull
    public final Button tariffCamerasConnectFirst;

    /**
     * The first two view arguments are both TextViews, so passing the count and the hint in
     * swapped order still compiles and binds each field to the wrong view.
     */
    public LayoutTariffNoCamerasBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tariffCameraCountNoCameras,
            @NonNull TextView tariffCameraNoConnected, @NonNull Button tariffCamerasConnectFirst) {
        this.rootView = rootView;
        this.tariffCameraCountNoCameras = tariffCameraCountNoCameras;
        this.tariffCameraNoConnected = tariffCameraNoConnected;
        this.tariffCamerasConnectFirst = tariffCamerasConnectFirst;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
