/*
 * View binding of fragment_main_root: the main shell with its home toolbar and the container of
 * the child screen.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Binds the main shell's two child views. It checks both before building, so a built binding
 * always has its container and toolbar.
 */
public final class FragmentMainRootBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;
    @NonNull
    public final FrameLayout childFragmentContainer;
    @NonNull
    public final HomeToolbarBinding customToolbar;

    /**
     * Private, so bind is the only way to obtain an instance.
     */
    private FragmentMainRootBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FrameLayout childFragmentContainer, @NonNull HomeToolbarBinding customToolbar) {
        this.rootView = rootView;
        this.childFragmentContainer = childFragmentContainer;
        this.customToolbar = customToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainRootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainRootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root by hand, so bind sees the layout root rather than
        // the parent; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_main_root, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainRootBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so the single throw below names
        // whichever lookup failed. For example, if the container is found but the toolbar is not,
        // id is customToolbar when the exception is built.
        int id = R.id.childFragmentContainer;
        FrameLayout childFragmentContainer = ViewBindings.findChildViewById(rootView, id);
        if (childFragmentContainer != null) {
            id = R.id.customToolbar;
            View customToolbar = ViewBindings.findChildViewById(rootView, id);
            if (customToolbar != null) {
                // The root must be a CoordinatorLayout; the toolbar view goes to
                // HomeToolbarBinding.bind, which resolves its own inner views.
                return new FragmentMainRootBinding((CoordinatorLayout) rootView, childFragmentContainer,
                        HomeToolbarBinding.bind(customToolbar));
            }
        }
        // Reached only when one of the two lookups returned null.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
