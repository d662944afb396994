/*
 * View binding of fragment_ir_hub_bottom: the IR hub card with its add button, advanced label,
 * device list and its title row, the blockable content, the advanced-IR banner and the Wi-Fi row.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home.ui.activity.devices.card.BlockableContentLayout;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Holds the views of the IR hub card. This binding has no inflate or bind and gets its views only
 * through its constructor, so nothing here looks them up or checks that they exist.
 */
public final class FragmentIrHubBottomBinding implements ViewBinding {
    /**
     * The root is public here as well as being returned by getRoot, so callers can reach it either
     * way.
     */
    public final NestedScrollView rootView;
    public final CyberixButton addIrDevice;
    public final TextView advancedBaseLabel;
    public final RecyclerView devicesRecycler;
    public final LinearLayout devicesTitleContainer;
    public final BlockableContentLayout hubContent;
    public final CyberixBanner promoteIrAdvanced;
    public final CyberixListItem wifiLevel;

    /**
     * Takes every view as an argument and stores it unchanged. No null annotations or checks are
     * applied, so a caller must pass real views for each field it later uses.
     */
    public FragmentIrHubBottomBinding(NestedScrollView rootView, CyberixButton addIrDevice, TextView advancedBaseLabel,
            RecyclerView devicesRecycler, LinearLayout devicesTitleContainer, BlockableContentLayout hubContent,
            CyberixBanner promoteIrAdvanced, CyberixListItem wifiLevel) {
        this.rootView = rootView;
        this.addIrDevice = addIrDevice;
        this.advancedBaseLabel = advancedBaseLabel;
        this.devicesRecycler = devicesRecycler;
        this.devicesTitleContainer = devicesTitleContainer;
        this.hubContent = hubContent;
        this.promoteIrAdvanced = promoteIrAdvanced;
        this.wifiLevel = wifiLevel;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }
}
