/*
 * View binding of activity_lighting: the lighting screen (toolbar, error state, the lighting
 * fragment container inside the pull-to-refresh layout, the service stub and the hold-to-switch
 * service button). adapterHolder is the SwipeRefreshLayout, the name its caller reads.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home.ui.view.HoldActionButton;
import org.cyberix.android.designapi.CyberixEmptyState;

public final class ActivityLightingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final CyberixEmptyState errorState;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final CyberixEmptyState serviceStub;
    @NonNull
    public final HoldActionButton serviceButton;
    @NonNull
    public final SwipeRefreshLayout adapterHolder;

    public ActivityLightingBinding(@NonNull ConstraintLayout rootView, @NonNull ToolbarBinding toolbar,
            @NonNull CyberixEmptyState errorState, @NonNull FrameLayout fragmentContainer,
            @NonNull CyberixEmptyState serviceStub, @NonNull HoldActionButton serviceButton,
            @NonNull SwipeRefreshLayout adapterHolder) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.errorState = errorState;
        this.fragmentContainer = fragmentContainer;
        this.serviceStub = serviceStub;
        this.serviceButton = serviceButton;
        this.adapterHolder = adapterHolder;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
