/*
 * View binding of fragment_device_settings_power_on_status: the power-on behaviour picker with its
 * toolbar, four state rows (restore, reverse, off, on), loading indicator and save button.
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
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Holds the power-on screen's views; bind fills all eight child fields or throws, so a binding
 * from bind carries no null views.
 */
public final class FragmentDeviceSettingsPowerOnStatusBinding implements ViewBinding {
    /**
     * Private; callers use getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * containerMain is a NestedScrollView; the four item rows are looked up from the root, not
     * through this container, so their position inside it is not checked.
     */
    @NonNull
    public final NestedScrollView containerMain;
    @NonNull
    public final CyberixListItem itemRestoreState;
    @NonNull
    public final CyberixListItem itemReverseState;
    @NonNull
    public final CyberixListItem itemTurnOff;
    @NonNull
    public final CyberixListItem itemTurnOn;
    /**
     * A plain ProgressBar here, unlike the CyberixSpinner used for the loadProgressBar id in the
     * room binding.
     */
    @NonNull
    public final ProgressBar loadProgressBar;
    @NonNull
    public final CyberixButton saveSettingsButton;
    /**
     * Only the toolbar's divider is bound; this class has no toolbar binding field, unlike the
     * other bindings that include customToolbar.
     */
    @NonNull
    public final View toolbarDivider;

    /**
     * Parameters follow the alphabetical order of the ids and are stored without checks; only bind
     * validates them.
     */
    public FragmentDeviceSettingsPowerOnStatusBinding(@NonNull LinearLayout rootView,
            @NonNull NestedScrollView containerMain,
            @NonNull CyberixListItem itemRestoreState,
            @NonNull CyberixListItem itemReverseState,
            @NonNull CyberixListItem itemTurnOff,
            @NonNull CyberixListItem itemTurnOn,
            @NonNull ProgressBar loadProgressBar,
            @NonNull CyberixButton saveSettingsButton,
            @NonNull View toolbarDivider) {
        this.rootView = rootView;
        this.containerMain = containerMain;
        this.itemRestoreState = itemRestoreState;
        this.itemReverseState = itemReverseState;
        this.itemTurnOff = itemTurnOff;
        this.itemTurnOn = itemTurnOn;
        this.loadProgressBar = loadProgressBar;
        this.saveSettingsButton = saveSettingsButton;
        this.toolbarDivider = toolbarDivider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceSettingsPowerOnStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDeviceSettingsPowerOnStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false even when a parent is given, so the parent only
        // supplies layout parameters and the layout root is returned.
        View root = inflater.inflate(R.layout.fragment_device_settings_power_on_status, parent, false);
        // attachToParent true with a null parent throws from addView; the one-argument overload
        // never takes this branch.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceSettingsPowerOnStatusBinding bind(@NonNull View rootView) {
        NestedScrollView containerMain =
                ViewBindings.findChildViewById(rootView, R.id.containerMain);
        if (containerMain == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.containerMain));
        }
        // Each of the four state rows is required on its own; bind does not check that they share
        // a parent.
        CyberixListItem itemRestoreState =
                ViewBindings.findChildViewById(rootView, R.id.itemRestoreState);
        if (itemRestoreState == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.itemRestoreState));
        }
        CyberixListItem itemReverseState =
                ViewBindings.findChildViewById(rootView, R.id.itemReverseState);
        if (itemReverseState == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.itemReverseState));
        }
        CyberixListItem itemTurnOff =
                ViewBindings.findChildViewById(rootView, R.id.itemTurnOff);
        if (itemTurnOff == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.itemTurnOff));
        }
        CyberixListItem itemTurnOn =
                ViewBindings.findChildViewById(rootView, R.id.itemTurnOn);
        if (itemTurnOn == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.itemTurnOn));
        }
        ProgressBar loadProgressBar =
                ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        if (loadProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loadProgressBar));
        }
        CyberixButton saveSettingsButton =
                ViewBindings.findChildViewById(rootView, R.id.saveSettingsButton);
        if (saveSettingsButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.saveSettingsButton));
        }
        View toolbarDivider =
                ViewBindings.findChildViewById(rootView, R.id.toolbarDivider);
        if (toolbarDivider == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.toolbarDivider));
        }
        // The cast throws ClassCastException if the root is not a LinearLayout.
        return new FragmentDeviceSettingsPowerOnStatusBinding((LinearLayout) rootView,
                containerMain,
                itemRestoreState,
                itemReverseState,
                itemTurnOff,
                itemTurnOn,
                loadProgressBar,
                saveSettingsButton,
                toolbarDivider);
    }
}
