/*
 * View binding of fragment_channel_settings: a channel's settings with its toolbar, mode row, name
 * field, power-on row, validation banner and save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds the channel settings layout: six required child views are resolved once into final fields,
 * and the toolbar is held as its own nested binding.
 */
public final class FragmentChannelSettingsBinding implements ViewBinding {
    /**
     * Reached from outside only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * channelMode and powerOnBehavior are both CyberixListItem rows, told apart only by their ids.
     */
    @NonNull
    public final CyberixListItem channelMode;
    @NonNull
    public final CyberixEditTextInput channelName;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final CyberixListItem powerOnBehavior;
    @NonNull
    public final CyberixButton saveButton;
    @NonNull
    public final CyberixBanner validationBanner;

    public FragmentChannelSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull CyberixListItem channelMode,
            @NonNull CyberixEditTextInput channelName,
            @NonNull ToolbarBinding customToolbar,
            @NonNull CyberixListItem powerOnBehavior,
            @NonNull CyberixButton saveButton,
            @NonNull CyberixBanner validationBanner) {
        this.rootView = rootView;
        this.channelMode = channelMode;
        this.channelName = channelName;
        this.customToolbar = customToolbar;
        this.powerOnBehavior = powerOnBehavior;
        this.saveButton = saveButton;
        this.validationBanner = validationBanner;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout under parent without attaching, so the root gets the parent's
     * LayoutParams, then adds it to parent only when attachToParent is true; in that case parent
     * must not be null, because addView is called on it directly.
     */
    @NonNull
    public static FragmentChannelSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_channel_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the six ids in the order channelMode, channelName, customToolbar, powerOnBehavior,
     * saveButton, validationBanner and stops at the first one not found; for a layout that has
     * every view except validationBanner, five lookups succeed and the thrown NullPointerException
     * names validationBanner's resource name.
     */
    @NonNull
    public static FragmentChannelSettingsBinding bind(@NonNull View rootView) {
        // findChildViewById searches only the descendants of rootView, so an id carried by the
        // root itself would not satisfy this lookup.
        CyberixListItem channelMode =
                ViewBindings.findChildViewById(rootView, R.id.channelMode);
        if (channelMode == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.channelMode));
        }
        CyberixEditTextInput channelName =
                ViewBindings.findChildViewById(rootView, R.id.channelName);
        if (channelName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.channelName));
        }
        // The toolbar include is first checked as a generic View and only then handed to
        // ToolbarBinding.bind, which binds the views inside it.
        View customToolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (customToolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        ToolbarBinding customToolbar = ToolbarBinding.bind(customToolbarView);
        CyberixListItem powerOnBehavior =
                ViewBindings.findChildViewById(rootView, R.id.powerOnBehavior);
        if (powerOnBehavior == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.powerOnBehavior));
        }
        CyberixButton saveButton =
                ViewBindings.findChildViewById(rootView, R.id.saveButton);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.saveButton));
        }
        // Looked up last, so a missing banner is reported only when all five earlier views were
        // found.
        CyberixBanner validationBanner =
                ViewBindings.findChildViewById(rootView, R.id.validationBanner);
        if (validationBanner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.validationBanner));
        }
        // Requires the inflated root to be a LinearLayout; the cast fails with ClassCastException
        // for any other root.
        return new FragmentChannelSettingsBinding((LinearLayout) rootView,
                channelMode,
                channelName,
                customToolbar,
                powerOnBehavior,
                saveButton,
                validationBanner);
    }
}
