/*
 * View binding of fragment_wifi_device_list: the Wi-Fi device step's help button, the no-location
 * state (AddDeviceNoGeoBinding), the pull-to-refresh layout, the list container with its
 * summary and title, and the network list.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.AddDeviceNoGeoBinding;

import org.cyberix.android.designapi.CyberixButton;

/**
 * Only a holder with no lookup, built by passing the views in constructor order.
 */
public final class FragmentWifiDeviceListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton helpButton;
    /**
     * A nested binding from another package rather than a View; its own views are reached through
     * it.
     */
    @NonNull
    public final AddDeviceNoGeoBinding noGeo;
    @NonNull
    public final SwipeRefreshLayout refresh;
    /**
     * A second LinearLayout inside the root, not the root itself; toggling it leaves the help
     * button and the no-location state in place.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView summary;
    @NonNull
    public final TextView title;
    @NonNull
    public final RecyclerView recycler;

    /**
     * summary comes before title and both are TextViews, so passing them in the wrong order
     * compiles but swaps the two texts.
     */
    public FragmentWifiDeviceListBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton helpButton,
            @NonNull AddDeviceNoGeoBinding noGeo, @NonNull SwipeRefreshLayout refresh, @NonNull LinearLayout container,
            @NonNull TextView summary, @NonNull TextView title, @NonNull RecyclerView recycler) {
        this.rootView = rootView;
        this.helpButton = helpButton;
        this.noGeo = noGeo;
        this.refresh = refresh;
        this.container = container;
        this.summary = summary;
        this.title = title;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
