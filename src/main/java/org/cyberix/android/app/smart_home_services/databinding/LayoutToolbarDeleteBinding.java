/*
 * View binding of layout_toolbar_delete: a settings sub-screen's top bar with the back button,
 * title, delete button and the divider under it.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Binds the top bar's back button, title and divider; bind checks each in turn and throws before
 * building anything if one is absent.
 */
public final class LayoutToolbarDeleteBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView fragmentTitle;
    @NonNull
    public final View slide;

    /**
     * Public, so the binding can also be built from views the caller found; no null check is made
     * here.
     */
    public LayoutToolbarDeleteBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView backButton,
            @NonNull TextView fragmentTitle,
            @NonNull View slide) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.fragmentTitle = fragmentTitle;
        this.slide = slide;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutToolbarDeleteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the bar's root, not parent, is returned; attachToParent true
        // adds it to parent, which must then be non-null.
        View root = inflater.inflate(R.layout.layout_toolbar_delete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutToolbarDeleteBinding bind(@NonNull View rootView) {
        // Each lookup is checked right away, so the first absent view in the order back button,
        // title, divider is the one the exception names.
        ImageView backButton =
                ViewBindings.findChildViewById(rootView, R.id.backButton);
        if (backButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.backButton));
        }
        TextView fragmentTitle =
                ViewBindings.findChildViewById(rootView, R.id.fragmentTitle);
        if (fragmentTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.fragmentTitle));
        }
        // slide is typed as View, so a view of any class under this id is accepted; only its
        // absence throws.
        View slide =
                ViewBindings.findChildViewById(rootView, R.id.slide);
        if (slide == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.slide));
        }
        // Throws ClassCastException if the bar's root is not a ConstraintLayout.
        return new LayoutToolbarDeleteBinding((ConstraintLayout) rootView,
                backButton,
                fragmentTitle,
                slide);
    }
}
