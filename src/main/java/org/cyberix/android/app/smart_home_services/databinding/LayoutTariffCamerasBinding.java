/*
 * View binding of the connected cameras block of the tariff details screen: the camera count, the connect-another button and the camera list.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * There is no bind or inflate, so the caller passes in the four views.
 */
public final class LayoutTariffCamerasBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tariffCameraCount;
    @NonNull
    public final Button tariffCamerasConnectAnother;
    /**
     * The binding sets no adapter or layout manager on the recycler. The caller must attach both
     * before the list shows anything.
     */
    @NonNull
    public final RecyclerView tariffCamerasRecycler;

    public LayoutTariffCamerasBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tariffCameraCount, @NonNull Button tariffCamerasConnectAnother,
            @NonNull RecyclerView tariffCamerasRecycler) {
        this.rootView = rootView;
        this.tariffCameraCount = tariffCameraCount;
        this.tariffCamerasConnectAnother = tariffCamerasConnectAnother;
        this.tariffCamerasRecycler = tariffCamerasRecycler;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the block's root, which holds the count, the button and the list.
        return rootView;
    }
}
