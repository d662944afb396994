/*
 * View binding of layout_support_chat_toolbar: the support chat's top bar with the back button,
 * the ticket title, the status line under it and the divider.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;

/**
 * bind either returns a binding with all four children present or throws.
 */
public final class LayoutSupportChatToolbarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixIconButton backButton;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    /**
     * divider is typed as a plain View, so any view type with that id is accepted.
     */
    @NonNull
    public final View divider;

    public LayoutSupportChatToolbarBinding(@NonNull LinearLayout rootView, @NonNull CyberixIconButton backButton,
            @NonNull TextView title, @NonNull TextView subtitle, @NonNull View divider) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.title = title;
        this.subtitle = subtitle;
        this.divider = divider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSupportChatToolbarBinding bind(@NonNull View rootView) {
        // All four lookups run before any check. The check below then decides which id to report.
        CyberixIconButton backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle);
        View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
        // The chain picks the first null in the order backButton, title, subtitle, divider, and
        // yields 0 when none is null. For example, with title and divider both absent, missing
        // becomes R.id.title. Zero can stand for "none found" because 0 is never a valid resource
        // id.
        int missing = backButton == null ? R.id.backButton : title == null ? R.id.title
                : subtitle == null ? R.id.subtitle : divider == null ? R.id.divider : 0;
        if (missing != 0) {
            // getResourceName turns the chosen id into its package:id/name form for the message.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(missing));
        }
        // The root cast runs only after all children were found. A root that is not a LinearLayout
        // throws ClassCastException here.
        return new LayoutSupportChatToolbarBinding((LinearLayout) rootView, backButton, title, subtitle, divider);
    }
}
