/*
 * View binding of layout_camera_details_toolbar: the camera screen toolbar: back, title, tariff, events hub and settings action.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixTariffButton;
import org.cyberix.android.designapi.CyberixIconButton;

/**
 * Gives typed access to the camera screen toolbar: a LinearLayout root holding the back button,
 * the title, the tariff button, the events hub button and the action button. Every inflate path
 * ends in bind, which resolves the five children through required before it calls the public
 * constructor. A binding built by bind therefore never holds a null field, but code that calls the
 * constructor directly skips that check.
 */
public final class CameraDetailsToolbarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixIconButton action;
    @NonNull
    public final CyberixIconButton backButton;
    @NonNull
    public final CyberixIconButton eventsHubButton;
    @NonNull
    public final CyberixTariffButton tariffButton;
    @NonNull
    public final TextView title;

    public CameraDetailsToolbarBinding(@NonNull LinearLayout rootView, @NonNull CyberixIconButton action, @NonNull CyberixIconButton backButton, @NonNull CyberixIconButton eventsHubButton, @NonNull CyberixTariffButton tariffButton, @NonNull TextView title) {
        this.rootView = rootView;
        this.action = action;
        this.backButton = backButton;
        this.eventsHubButton = eventsHubButton;
        this.tariffButton = tariffButton;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraDetailsToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraDetailsToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout's own root rather than the parent,
        // and bind relies on that when it casts to LinearLayout; attaching is done afterwards.
        View root = inflater.inflate(R.layout.layout_camera_details_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraDetailsToolbarBinding bind(@NonNull View rootView) {
        CyberixIconButton action = required(rootView, R.id.action);
        // The id is back_button in snake case while the field is camel case; the id, not the field
        // name, is what must match the layout.
        CyberixIconButton backButton = required(rootView, R.id.back_button);
        CyberixIconButton eventsHubButton = required(rootView, R.id.eventsHubButton);
        CyberixTariffButton tariffButton = required(rootView, R.id.tariffButton);
        TextView title = required(rootView, R.id.title);
        return new CameraDetailsToolbarBinding((LinearLayout) rootView, action, backButton, eventsHubButton, tariffButton, title);
    }

    /**
     * T is inferred from the assignment in bind and not checked here, so a view of the wrong class
     * fails with ClassCastException at that assignment, not inside this method.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
