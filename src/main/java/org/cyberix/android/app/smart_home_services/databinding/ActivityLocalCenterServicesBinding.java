/*
 * View binding of activity_local_center_services: the local center's Matter, Zigbee and Z-Wave
 * service rows, the server availability bar and the toolbar. LocalServerServicesActivity looks the
 * views up itself and builds this binding from them.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ListItemPairBinding;

public final class ActivityLocalCenterServicesBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ListItemPairBinding localMatterService;

    @NonNull
    public final ListItemPairBinding localZigbeeService;

    @NonNull
    public final ListItemPairBinding localZwaveService;

    @NonNull
    public final ToolbarBinding toolbar;

    public ActivityLocalCenterServicesBinding(@NonNull LinearLayout rootView,
            @NonNull ListItemPairBinding localMatterService, @NonNull ListItemPairBinding localZigbeeService,
            @NonNull ListItemPairBinding localZwaveService, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.localMatterService = localMatterService;
        this.localZigbeeService = localZigbeeService;
        this.localZwaveService = localZwaveService;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
