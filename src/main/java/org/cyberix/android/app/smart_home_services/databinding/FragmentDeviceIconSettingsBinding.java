/*
 * View binding of fragment_device_icon_settings: the device icon picker with its toolbar, divider,
 * icon grid and save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public final class FragmentDeviceIconSettingsBinding implements ViewBinding {
    /**
     * Public here, so callers may use rootView directly as well as through getRoot.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final CyberixButton saveAction;
    @NonNull
    public final GridView scriptIcons;
    /**
     * Held as a plain View; only View methods are available on it without a cast.
     */
    @NonNull
    public final View titleDivider;

    public FragmentDeviceIconSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull ToolbarBinding toolbar,
            @NonNull CyberixButton saveAction,
            @NonNull GridView scriptIcons,
            @NonNull View titleDivider) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.saveAction = saveAction;
        this.scriptIcons = scriptIcons;
        this.titleDivider = titleDivider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceIconSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout root is returned; with attachToParent true the parent
        // must be non-null, since it is added with addView.
        View root = inflater.inflate(R.layout.fragment_device_icon_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceIconSettingsBinding bind(@NonNull View rootView) {
        View toolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        // The included toolbar is wrapped in its own ToolbarBinding, which checks the toolbar's
        // children.
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        CyberixButton saveAction =
                ViewBindings.findChildViewById(rootView, R.id.saveAction);
        if (saveAction == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.saveAction));
        }
        // A GridView shows its items through an adapter, and this binding sets none; it only holds
        // the reference.
        GridView scriptIcons =
                ViewBindings.findChildViewById(rootView, R.id.scriptIcons);
        if (scriptIcons == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.scriptIcons));
        }
        View titleDivider =
                ViewBindings.findChildViewById(rootView, R.id.titleDivider);
        if (titleDivider == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.titleDivider));
        }
        // The cast fails with ClassCastException if the layout root is not a LinearLayout; the
        // four views are passed in constructor order, which matches the lookup order.
        return new FragmentDeviceIconSettingsBinding((LinearLayout) rootView,
                toolbar,
                saveAction,
                scriptIcons,
                titleDivider);
    }
}
