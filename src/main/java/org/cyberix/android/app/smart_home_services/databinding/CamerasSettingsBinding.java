/*
 * View binding of activity_cameras_settings: the screen choosing which cameras the cameras section
 * shows (toolbar, camera list in a pull-to-refresh layout, loading spinner, apply button).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Holds typed references to the camera selection screen: a LinearLayout root with the apply
 * button, the camera list, a loading spinner, the pull-to-refresh layout and the nested toolbar
 * binding. No inflate or bind is declared, so the views must be found elsewhere and passed to the
 * public constructor.
 */
public final class CamerasSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton applyButton;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CyberixSpinner progressBar;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final ToolbarBinding toolbar;

    public CamerasSettingsBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton applyButton,
            @NonNull RecyclerView recyclerView, @NonNull CyberixSpinner progressBar,
            @NonNull SwipeRefreshLayout refreshLayout, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.applyButton = applyButton;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
