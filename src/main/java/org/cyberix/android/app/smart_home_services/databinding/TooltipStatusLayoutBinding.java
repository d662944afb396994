/*
 * View binding of tooltip_status_layout: the tooltip's root, its shadow container and the status text.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.ShadowLayout;

public final class TooltipStatusLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ShadowLayout shadowContainerView;
    @NonNull
    public final TextView statusText;

    public TooltipStatusLayoutBinding(@NonNull FrameLayout rootView, @NonNull ShadowLayout shadowContainerView, @NonNull TextView statusText) {
        this.rootView = rootView;
        this.shadowContainerView = shadowContainerView;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TooltipStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Only a parentless inflate exists here: the root is never attached, and its layout_
        // attributes get no LayoutParams until a caller adds it to a parent.
        return bind(inflater.inflate(R.layout.tooltip_status_layout, null, false));
    }

    @NonNull
    public static TooltipStatusLayoutBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup being attempted, so the exception at the end names
        // the view that failed. That is shadowContainerView if the container is absent, or
        // status_text if only the text is missing.
        int id = R.id.shadowContainerView;
        ShadowLayout shadowContainerView = ViewBindings.findChildViewById(rootView, id);
        if (shadowContainerView != null) {
            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText != null) {
                // Reached only when both views exist. The root is cast to FrameLayout, so any
                // other root type throws ClassCastException.
                return new TooltipStatusLayoutBinding((FrameLayout) rootView, shadowContainerView, statusText);
            }
        }
        // Both failure paths fall through to this single throw instead of throwing where the
        // lookup fails.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
