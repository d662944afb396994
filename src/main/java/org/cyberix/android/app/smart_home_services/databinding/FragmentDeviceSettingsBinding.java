/*
 * View binding of fragment_device_settings: a device's settings page with its toolbar, header, title
 * and room rows, and the settings buttons it shows or hides by device type.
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
import org.cyberix.android.core.ui.CyberixSettingsButton;
import org.cyberix.android.core.ui.ShadowLayout;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Groups the settings page's views; a binding returned by bind holds all nine child references
 * non-null.
 */
public final class FragmentDeviceSettingsBinding implements ViewBinding {
    /**
     * Private, exposed only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CyberixSettingsButton aboutDeviceSettings;
    /**
     * allSettings is a LinearLayout looked up separately from the buttons; bind does not check
     * whether the buttons sit inside it.
     */
    @NonNull
    public final LinearLayout allSettings;
    @NonNull
    public final ToolbarBinding toolbar;
    /**
     * deviceRoomInfo and deviceTitle are typed as ShadowLayout, so their inner views have no
     * fields in this binding.
     */
    @NonNull
    public final ShadowLayout deviceRoomInfo;
    @NonNull
    public final ShadowLayout deviceTitle;
    /**
     * hubSettings and intervalSettings are CyberixSettingsButton, while the two thermostat entries
     * below are CyberixListItem, so the two pairs expose different APIs.
     */
    @NonNull
    public final CyberixSettingsButton hubSettings;
    @NonNull
    public final CyberixSettingsButton intervalSettings;
    @NonNull
    public final CyberixListItem thermostatTemperatureSensorSettings;
    @NonNull
    public final CyberixListItem thermostatTemperatureSettings;

    /**
     * Parameters follow the alphabetical order of the ids, with toolbar standing for customToolbar
     * between allSettings and deviceRoomInfo; values are stored as given, without the checks bind
     * makes.
     */
    public FragmentDeviceSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull CyberixSettingsButton aboutDeviceSettings,
            @NonNull LinearLayout allSettings,
            @NonNull ToolbarBinding toolbar,
            @NonNull ShadowLayout deviceRoomInfo,
            @NonNull ShadowLayout deviceTitle,
            @NonNull CyberixSettingsButton hubSettings,
            @NonNull CyberixSettingsButton intervalSettings,
            @NonNull CyberixListItem thermostatTemperatureSensorSettings,
            @NonNull CyberixListItem thermostatTemperatureSettings) {
        this.rootView = rootView;
        this.aboutDeviceSettings = aboutDeviceSettings;
        this.allSettings = allSettings;
        this.toolbar = toolbar;
        this.deviceRoomInfo = deviceRoomInfo;
        this.deviceTitle = deviceTitle;
        this.hubSettings = hubSettings;
        this.intervalSettings = intervalSettings;
        this.thermostatTemperatureSensorSettings = thermostatTemperatureSensorSettings;
        this.thermostatTemperatureSettings = thermostatTemperatureSettings;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the layout root is returned; with attachToParent
        // true a parent is then required, since addView is called on it.
        View root = inflater.inflate(R.layout.fragment_device_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceSettingsBinding bind(@NonNull View rootView) {
        CyberixSettingsButton aboutDeviceSettings =
                ViewBindings.findChildViewById(rootView, R.id.aboutDeviceSettings);
        if (aboutDeviceSettings == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.aboutDeviceSettings));
        }
        LinearLayout allSettings =
                ViewBindings.findChildViewById(rootView, R.id.allSettings);
        if (allSettings == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.allSettings));
        }
        // Only the included toolbar's root is checked here; ToolbarBinding.bind then checks the
        // views inside it.
        View toolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        ShadowLayout deviceRoomInfo =
                ViewBindings.findChildViewById(rootView, R.id.deviceRoomInfo);
        if (deviceRoomInfo == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.deviceRoomInfo));
        }
        ShadowLayout deviceTitle =
                ViewBindings.findChildViewById(rootView, R.id.deviceTitle);
        if (deviceTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.deviceTitle));
        }
        CyberixSettingsButton hubSettings =
                ViewBindings.findChildViewById(rootView, R.id.hubSettings);
        if (hubSettings == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.hubSettings));
        }
        CyberixSettingsButton intervalSettings =
                ViewBindings.findChildViewById(rootView, R.id.intervalSettings);
        if (intervalSettings == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.intervalSettings));
        }
        // Both thermostat entries are required like every other view, so the layout must contain
        // them whatever device it shows; this binding does not show or hide anything itself.
        CyberixListItem thermostatTemperatureSensorSettings =
                ViewBindings.findChildViewById(rootView, R.id.thermostatTemperatureSensorSettings);
        if (thermostatTemperatureSensorSettings == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.thermostatTemperatureSensorSettings));
        }
        // thermostatTemperatureSettings sorts after thermostatTemperatureSensorSettings ('n'
        // before 't' after the shared prefix), so it is the last check; a layout missing both
        // reports the sensor id.
        CyberixListItem thermostatTemperatureSettings =
                ViewBindings.findChildViewById(rootView, R.id.thermostatTemperatureSettings);
        if (thermostatTemperatureSettings == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.thermostatTemperatureSettings));
        }
        // The cast to LinearLayout throws ClassCastException for any other root type.
        return new FragmentDeviceSettingsBinding((LinearLayout) rootView,
                aboutDeviceSettings,
                allSettings,
                toolbar,
                deviceRoomInfo,
                deviceTitle,
                hubSettings,
                intervalSettings,
                thermostatTemperatureSensorSettings,
                thermostatTemperatureSettings);
    }
}
