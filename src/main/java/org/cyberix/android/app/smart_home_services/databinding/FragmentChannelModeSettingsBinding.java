/*
 * View binding of fragment_channel_mode_settings: the channel mode picker with its toolbar, scrolled
 * option rows, loading indicator and save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Binds the channel mode settings layout by looking up five required child views once, so callers
 * read fields instead of calling findViewById again; the layout's root must be a LinearLayout.
 */
public final class FragmentChannelModeSettingsBinding implements ViewBinding {
    /**
     * Private here, so outside code reaches the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final NestedScrollView containerMain;
    /**
     * A nested binding for the included toolbar layout rather than a single view;
     * ToolbarBinding.bind binds the toolbar's own children.
     */
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final ProgressBar loadProgressBar;
    @NonNull
    public final LinearLayout optionsContainer;
    @NonNull
    public final CyberixButton saveButton;

    public FragmentChannelModeSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull NestedScrollView containerMain,
            @NonNull ToolbarBinding customToolbar,
            @NonNull ProgressBar loadProgressBar,
            @NonNull LinearLayout optionsContainer,
            @NonNull CyberixButton saveButton) {
        this.rootView = rootView;
        this.containerMain = containerMain;
        this.customToolbar = customToolbar;
        this.loadProgressBar = loadProgressBar;
        this.optionsContainer = optionsContainer;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with parent passed but attachToParent false, so the parent's LayoutParams apply to
     * the root without adding it; the view is added afterwards only on request, and attachToParent
     * true then needs a non-null parent because addView is called on it.
     */
    @NonNull
    public static FragmentChannelModeSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_channel_mode_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Returns the binding for the root whether or not it was attached.
        return bind(root);
    }

    /**
     * Looks up each required view among the root's descendants in a fixed order and throws
     * NullPointerException for the first one missing, with a message giving its full resource
     * name; if both optionsContainer and saveButton are absent, only optionsContainer is reported.
     */
    @NonNull
    public static FragmentChannelModeSettingsBinding bind(@NonNull View rootView) {
        NestedScrollView containerMain =
                ViewBindings.findChildViewById(rootView, R.id.containerMain);
        if (containerMain == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.containerMain));
        }
        // Found as a plain View because the toolbar is an included layout that gets its own
        // binding.
        View customToolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (customToolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        ToolbarBinding customToolbar = ToolbarBinding.bind(customToolbarView);
        ProgressBar loadProgressBar =
                ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        if (loadProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loadProgressBar));
        }
        LinearLayout optionsContainer =
                ViewBindings.findChildViewById(rootView, R.id.optionsContainer);
        if (optionsContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.optionsContainer));
        }
        CyberixButton saveButton =
                ViewBindings.findChildViewById(rootView, R.id.saveButton);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.saveButton));
        }
        // The cast needs the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException.
        return new FragmentChannelModeSettingsBinding((LinearLayout) rootView,
                containerMain,
                customToolbar,
                loadProgressBar,
                optionsContainer,
                saveButton);
    }
}
