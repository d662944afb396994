/*
 * View binding of layout_tariff_details_banner: the hint banner of the tariff conditions sheet.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.ShadowLayout;

/**
 * Holds the banner's ShadowLayout and its single hint text.
 */
public final class LayoutTariffDetailsBannerBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout shadowLayout;
    @NonNull
    public final TextView hintText;

    /**
     * The constructor is private, so bind is the only way to build this binding.
     */
    private LayoutTariffDetailsBannerBinding(@NonNull ShadowLayout shadowLayout, @NonNull TextView hintText) {
        this.shadowLayout = shadowLayout;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        return shadowLayout;
    }

    @NonNull
    public static LayoutTariffDetailsBannerBinding bind(@NonNull View rootView) {
        // findChildViewById looks only among the root's children, so hintText cannot be the root
        // itself. It returns null when rootView is not a ViewGroup.
        TextView hintText = ViewBindings.findChildViewById(rootView, R.id.hintText);
        if (hintText == null) {
            // getResourceName turns the id into its package:id/name form, so the message names
            // hintText.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.hintText));
        }
        // The cast runs after hintText was found. A root that is not a ShadowLayout throws
        // ClassCastException here.
        return new LayoutTariffDetailsBannerBinding((ShadowLayout) rootView, hintText);
    }
}
