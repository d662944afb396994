/*
 * View binding of toolbar: a screen's top bar with the back and close buttons, the title, the
 * notifications and settings buttons and the divider under it.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;

public final class ToolbarBinding implements ViewBinding {
    @NonNull
    public final View rootView;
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

    public ToolbarBinding(@NonNull View rootView, @NonNull CyberixIconButton backButton,
            @NonNull CyberixIconButton closeButton, @NonNull View divider,
            @NonNull CyberixIconButton notificationsButton, @NonNull CyberixIconButton settingsButton,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.divider = divider;
        this.notificationsButton = notificationsButton;
        this.settingsButton = settingsButton;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        int id = R.id.backButton;
        CyberixIconButton backButton = ViewBindings.findChildViewById(rootView, id);
        if (backButton != null) {
            id = R.id.closeButton;
            CyberixIconButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton != null) {
                id = R.id.divider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {
                    id = R.id.notificationsButton;
                    CyberixIconButton notificationsButton = ViewBindings.findChildViewById(rootView, id);
                    if (notificationsButton != null) {
                        id = R.id.settingsButton;
                        CyberixIconButton settingsButton = ViewBindings.findChildViewById(rootView, id);
                        if (settingsButton != null) {
                            id = R.id.title;
                            TextView title = ViewBindings.findChildViewById(rootView, id);
                            if (title != null) {
                                return new ToolbarBinding(rootView, backButton, closeButton, divider,
                                        notificationsButton, settingsButton, title);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
