/*
 * View binding of toolbar: a screen's top bar with the back and close buttons, the title, the
 * action, notifications and settings buttons and the divider under it; subTitle1 is the line under
 * the title (hidden unless a screen fills it).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;

/**
 * Keeps its root as a plain View, so bind never casts it and any root type works.
 */
public final class ToolbarBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final CyberixIconButton actionButton;
    @NonNull
    public final CyberixIconButton backButton;
    @NonNull
    public final CyberixIconButton closeButton;
    @NonNull
    public final View divider;
    @NonNull
    public final CyberixIconButton notificationsButton;
    @NonNull
    public final CyberixIconButton settingsButton;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subTitle1;

    public ToolbarBinding(@NonNull View rootView, @NonNull CyberixIconButton actionButton,
            @NonNull CyberixIconButton backButton,
            @NonNull CyberixIconButton closeButton, @NonNull View divider,
            @NonNull CyberixIconButton notificationsButton, @NonNull CyberixIconButton settingsButton,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.divider = divider;
        this.notificationsButton = notificationsButton;
        this.settingsButton = settingsButton;
        this.title = title;
        // subTitle1 is not a constructor argument: it is searched for on rootView here, and the
        // missing-view check in bind does not cover it.
        this.subTitle1 = (TextView) rootView.findViewById(R.id.subTitle1);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Looks up all seven required views first, then reports at most one missing view.
     */
    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        CyberixIconButton actionButton = ViewBindings.findChildViewById(rootView, R.id.actionButton);
        CyberixIconButton backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
        CyberixIconButton closeButton = ViewBindings.findChildViewById(rootView, R.id.closeButton);
        View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
        CyberixIconButton notificationsButton = ViewBindings.findChildViewById(rootView, R.id.notificationsButton);
        CyberixIconButton settingsButton = ViewBindings.findChildViewById(rootView, R.id.settingsButton);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        // The chain picks the first null in declaration order and yields 0 when all seven views
        // are present. 0 can serve as the marker because Android resource IDs are never 0.
        // Example: if actionButton is found but backButton and title are absent, the result is
        // R.id.backButton, so only backButton is named in the exception.
        int missing = actionButton == null ? R.id.actionButton : backButton == null ? R.id.backButton
                : closeButton == null ? R.id.closeButton : divider == null ? R.id.divider
                : notificationsButton == null ? R.id.notificationsButton
                : settingsButton == null ? R.id.settingsButton : title == null ? R.id.title : 0;
        if (missing != 0) {
            // getResourceName turns the int ID back into its package:id/name form for the message.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(missing));
        }
        // Every argument is non-null at this point, because any null would have set missing above.
        return new ToolbarBinding(rootView, actionButton, backButton, closeButton, divider,
                notificationsButton, settingsButton, title);
    }
}
