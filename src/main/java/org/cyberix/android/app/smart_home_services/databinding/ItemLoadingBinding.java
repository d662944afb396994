/*
 * View binding of item_loading: the loading row of paged lists, a progress bar in a LinearLayout.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;

/**
 * Binds the loading row's progress bar; the root must be a LinearLayout.
 */
public final class ItemLoadingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ProgressBar loadProgressBar;

    private ItemLoadingBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar loadProgressBar) {
        this.rootView = rootView;
        this.loadProgressBar = loadProgressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for the three-argument inflate with attachToParent false, so the row is never
     * added to parent here; adding it is left to the list.
     */
    @NonNull
    public static ItemLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    /**
     * Always inflates detached so parent only supplies layout params. The root is added by hand
     * when attachToParent is true, and then parent must not be null.
     */
    @NonNull
    public static ItemLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Uses ViewBindings.findChildViewById, so the progress bar must be a descendant of the root,
     * not the root itself.
     */
    @NonNull
    public static ItemLoadingBinding bind(@NonNull View rootView) {
        ProgressBar loadProgressBar = ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        if (loadProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loadProgressBar));
        }
        // A root of another type than LinearLayout fails this cast with ClassCastException.
        return new ItemLoadingBinding((LinearLayout) rootView, loadProgressBar);
    }
}
