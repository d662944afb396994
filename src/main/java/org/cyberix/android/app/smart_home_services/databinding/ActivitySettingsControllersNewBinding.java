/*
 * View binding of activity_settings_controllers_new (controllers and hubs by house): the add-hub
 * button, the house list with its pull-to-refresh, the toolbar, and the error, loading and empty
 * states.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixSpinner;

public final class ActivitySettingsControllersNewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    /**
     * addHubButton is the add-hub button from the opening comment, held as a CyberixButton.
     */
    @NonNull
    public final CyberixButton addHubButton;
    /**
     * The house list is held in recycler, the RecyclerView given to the constructor.
     */
    @NonNull
    public final RecyclerView recycler;
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final CyberixEmptyState errorState;
    @NonNull
    public final CyberixSpinner spinner;
    /**
     * noDevicesLayout is a LinearLayout like rootView, so swapping those two arguments compiles
     * but binds the wrong views.
     */
    @NonNull
    public final LinearLayout noDevicesLayout;
    /**
     * The pull-to-refresh for the house list is held here as a SwipeRefreshLayout.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Eight positional arguments are taken as given, and a null only shows up when that field is
     * first used.
     */
    public ActivitySettingsControllersNewBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton addHubButton,
            @NonNull RecyclerView recycler, @NonNull ToolbarBinding toolbar, @NonNull CyberixEmptyState errorState,
            @NonNull CyberixSpinner spinner, @NonNull LinearLayout noDevicesLayout,
            @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.addHubButton = addHubButton;
        this.recycler = recycler;
        this.toolbar = toolbar;
        this.errorState = errorState;
        this.spinner = spinner;
        this.noDevicesLayout = noDevicesLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout root given to the constructor.
        return rootView;
    }
}
