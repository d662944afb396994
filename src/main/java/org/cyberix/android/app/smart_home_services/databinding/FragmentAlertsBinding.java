/*
 * View binding of fragment_alerts: the alerts list screen with its toolbar, list, empty and error
 * states and loading indicator.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixEmptyState;

/**
 * Binds the alerts list layout. The constructor is private, so inflate and bind are the only ways
 * to get an instance, and both go through bind's by-id lookups, which throw on any absent view
 * before anything is stored. getRoot returns the FrameLayout root.
 */
public final class FragmentAlertsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView alertsRecycler;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final CyberixEmptyState emptyState;
    @NonNull
    public final CyberixEmptyState errorState;
    @NonNull
    public final ProgressBar loadProgressBar;

    /**
     * Private, so no caller can build the holder from views that bind has not checked.
     */
    private FragmentAlertsBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView alertsRecycler,
            @NonNull ToolbarBinding customToolbar,
            @NonNull CyberixEmptyState emptyState,
            @NonNull CyberixEmptyState errorState,
            @NonNull ProgressBar loadProgressBar) {
        this.rootView = rootView;
        this.alertsRecycler = alertsRecycler;
        this.customToolbar = customToolbar;
        this.emptyState = emptyState;
        this.errorState = errorState;
        this.loadProgressBar = loadProgressBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same FrameLayout that bind cast and stored.
        return rootView;
    }

    @NonNull
    public static FragmentAlertsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so the call returns the layout's root. Attaching is left to addView
        // below, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_alerts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAlertsBinding bind(@NonNull View rootView) {
        RecyclerView alertsRecycler =
                ViewBindings.findChildViewById(rootView, R.id.alertsRecycler);
        if (alertsRecycler == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.alertsRecycler));
        }
        // The toolbar is found under customToolbar, which here also matches the field name, and is
        // then wrapped by its own binding's bind.
        View customToolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (customToolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        ToolbarBinding customToolbar = ToolbarBinding.bind(customToolbarView);
        // emptyState and errorState share a type and are told apart only by their ids, so swapping
        // the ids in the layout would swap the two states without any error.
        CyberixEmptyState emptyState =
                ViewBindings.findChildViewById(rootView, R.id.emptyState);
        if (emptyState == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.emptyState));
        }
        CyberixEmptyState errorState =
                ViewBindings.findChildViewById(rootView, R.id.errorState);
        if (errorState == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.errorState));
        }
        // Each lookup throws on null before the next one runs, so only the first absent view in
        // this order is reported.
        ProgressBar loadProgressBar =
                ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        if (loadProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loadProgressBar));
        }
        // Casts the root to FrameLayout; a layout whose root element has another type throws a
        // ClassCastException at this point.
        return new FragmentAlertsBinding((FrameLayout) rootView,
                alertsRecycler,
                customToolbar,
                emptyState,
                errorState,
                loadProgressBar);
    }
}
