/*
 * View binding of settings_activity_layout: the device settings screen's rows, switches, banners,
 * toolbar, the container its sub-screens open in, and the loading indicator.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixProgress;
import org.cyberix.android.designapi.CyberixSwitchMaterial;

/**
 * Binds the device settings screen: bind looks up twenty-four views by id, throws on the first one
 * absent and passes them to the private constructor, which also fetches two more views that bind
 * does not check.
 */
public final class SettingsActivityLayoutBinding implements ViewBinding {
    /**
     * Private; getRoot returns it as a FrameLayout, so bind needs a FrameLayout root.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CyberixListItem aboutDeviceItem;
    @NonNull
    public final CyberixListItem advancedSettingsItem;
    @NonNull
    public final LinearLayout channelsContainer;
    @NonNull
    public final NestedScrollView containerMain;
    /**
     * Typed as plain View, so only View methods are available without a cast, and bind accepts a
     * view of any class under this id.
     */
    @NonNull
    public final View customToolbar;
    @NonNull
    public final CyberixButton deleteDeviceButton;
    @NonNull
    public final CyberixListItem deviceGroupItem;
    @NonNull
    public final CyberixListItem deviceIconItem;
    @NonNull
    public final CyberixListItem deviceNameItem;
    @NonNull
    public final CyberixBanner deviceNameVoiceValidationBanner;
    /**
     * The fragment container is found by id like any other view; bind neither adds a fragment to
     * it nor looks for one.
     */
    @NonNull
    public final FragmentContainerView deviceSettingsFragmentContainer;
    @NonNull
    public final CyberixListItem humidityRangeItem;
    /**
     * The only CyberixSwitchMaterial among the fields, so the cast in bind rejects any view of
     * another class under this id.
     */
    @NonNull
    public final CyberixSwitchMaterial ignoreSwitch;
    @NonNull
    public final CyberixListItem irCommandsItem;
    @NonNull
    public final LinearLayout kuzyaSection;
    @NonNull
    public final CyberixProgress loadProgressBar;
    @NonNull
    public final CyberixListItem notificationsItem;
    @NonNull
    public final CyberixListItem pollingPeriodItem;
    @NonNull
    public final CyberixListItem powerOnBehaviorItem;
    @NonNull
    public final CyberixListItem roomItem;
    @NonNull
    public final CyberixBanner roomVoiceValidationBanner;
    @NonNull
    public final CyberixListItem soundNotificationsItem;
    @NonNull
    public final CyberixListItem temperatureRangeItem;
    @NonNull
    public final CyberixListItem voiceControlItem;
    /** The device's access row and the screen's load error view, looked up beside the generated ones. */
    @NonNull
    public final CyberixListItem accessItem;
    @NonNull
    public final View errorView;

    /**
     * Private, so every instance comes from bind, and the twenty-four view parameters have been
     * found non-null before it runs. Their order follows the field order and many share a type,
     * such as the CyberixListItem rows, so a swapped argument would still compile.
     */
    private SettingsActivityLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull CyberixListItem aboutDeviceItem,
            @NonNull CyberixListItem advancedSettingsItem,
            @NonNull LinearLayout channelsContainer,
            @NonNull NestedScrollView containerMain,
            @NonNull View customToolbar,
            @NonNull CyberixButton deleteDeviceButton,
            @NonNull CyberixListItem deviceGroupItem,
            @NonNull CyberixListItem deviceIconItem,
            @NonNull CyberixListItem deviceNameItem,
            @NonNull CyberixBanner deviceNameVoiceValidationBanner,
            @NonNull FragmentContainerView deviceSettingsFragmentContainer,
            @NonNull CyberixListItem humidityRangeItem,
            @NonNull CyberixSwitchMaterial ignoreSwitch,
            @NonNull CyberixListItem irCommandsItem,
            @NonNull LinearLayout kuzyaSection,
            @NonNull CyberixProgress loadProgressBar,
            @NonNull CyberixListItem notificationsItem,
            @NonNull CyberixListItem pollingPeriodItem,
            @NonNull CyberixListItem powerOnBehaviorItem,
            @NonNull CyberixListItem roomItem,
            @NonNull CyberixBanner roomVoiceValidationBanner,
            @NonNull CyberixListItem soundNotificationsItem,
            @NonNull CyberixListItem temperatureRangeItem,
            @NonNull CyberixListItem voiceControlItem) {
        this.rootView = rootView;
        this.aboutDeviceItem = aboutDeviceItem;
        this.advancedSettingsItem = advancedSettingsItem;
        this.channelsContainer = channelsContainer;
        this.containerMain = containerMain;
        this.customToolbar = customToolbar;
        this.deleteDeviceButton = deleteDeviceButton;
        this.deviceGroupItem = deviceGroupItem;
        this.deviceIconItem = deviceIconItem;
        this.deviceNameItem = deviceNameItem;
        this.deviceNameVoiceValidationBanner = deviceNameVoiceValidationBanner;
        this.deviceSettingsFragmentContainer = deviceSettingsFragmentContainer;
        this.humidityRangeItem = humidityRangeItem;
        this.ignoreSwitch = ignoreSwitch;
        this.irCommandsItem = irCommandsItem;
        this.kuzyaSection = kuzyaSection;
        this.loadProgressBar = loadProgressBar;
        this.notificationsItem = notificationsItem;
        this.pollingPeriodItem = pollingPeriodItem;
        this.powerOnBehaviorItem = powerOnBehaviorItem;
        this.roomItem = roomItem;
        this.roomVoiceValidationBanner = roomVoiceValidationBanner;
        this.soundNotificationsItem = soundNotificationsItem;
        this.temperatureRangeItem = temperatureRangeItem;
        this.voiceControlItem = voiceControlItem;
        // These two are found with findViewById on rootView's subtree after the checked fields are
        // set; bind does not check them, so whether they are present depends only on the layout.
        this.accessItem = rootView.findViewById(R.id.accessItem);
        this.errorView = rootView.findViewById(R.id.errorView);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate returns the settings root itself because attachToRoot is false; with
        // attachToParent true the root is then added to parent, which must be non-null.
        View root = inflater.inflate(R.layout.settings_activity_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsActivityLayoutBinding bind(@NonNull View rootView) {
        // Lookups go in alphabetical order of the view names, and each one stops bind at once if
        // it finds nothing; for example, if roomItem and voiceControlItem are both absent, only
        // roomItem is named.
        CyberixListItem aboutDeviceItem =
                ViewBindings.findChildViewById(rootView, R.id.aboutDeviceItem);
        if (aboutDeviceItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.aboutDeviceItem));
        }
        // Each findChildViewById result is cast to its variable's type at the assignment, so a
        // view of the wrong class under an id throws ClassCastException there instead of the
        // NullPointerException below.
        CyberixListItem advancedSettingsItem =
                ViewBindings.findChildViewById(rootView, R.id.advancedSettingsItem);
        if (advancedSettingsItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.advancedSettingsItem));
        }
        // channelsContainer is required like the rows, so the layout must contain it even if it
        // ends up with no children.
        LinearLayout channelsContainer =
                ViewBindings.findChildViewById(rootView, R.id.channelsContainer);
        if (channelsContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.channelsContainer));
        }
        // findChildViewById calls findViewById on each child of rootView, so containerMain may sit
        // at any depth below the root, not only as a direct child.
        NestedScrollView containerMain =
                ViewBindings.findChildViewById(rootView, R.id.containerMain);
        if (containerMain == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.containerMain));
        }
        View customToolbar =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (customToolbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        CyberixButton deleteDeviceButton =
                ViewBindings.findChildViewById(rootView, R.id.deleteDeviceButton);
        if (deleteDeviceButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.deleteDeviceButton));
        }
        CyberixListItem deviceGroupItem =
                ViewBindings.findChildViewById(rootView, R.id.deviceGroupItem);
        if (deviceGroupItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.deviceGroupItem));
        }
        CyberixListItem deviceIconItem =
                ViewBindings.findChildViewById(rootView, R.id.deviceIconItem);
        if (deviceIconItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.deviceIconItem));
        }
        CyberixListItem deviceNameItem =
                ViewBindings.findChildViewById(rootView, R.id.deviceNameItem);
        if (deviceNameItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.deviceNameItem));
        }
        // Both voice validation banners are checked like the rows, so a layout that lacks either
        // one cannot be bound.
        CyberixBanner deviceNameVoiceValidationBanner =
                ViewBindings.findChildViewById(rootView, R.id.deviceNameVoiceValidationBanner);
        if (deviceNameVoiceValidationBanner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.deviceNameVoiceValidationBanner));
        }
        FragmentContainerView deviceSettingsFragmentContainer =
                ViewBindings.findChildViewById(rootView, R.id.deviceSettingsFragmentContainer);
        if (deviceSettingsFragmentContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.deviceSettingsFragmentContainer));
        }
        CyberixListItem humidityRangeItem =
                ViewBindings.findChildViewById(rootView, R.id.humidityRangeItem);
        if (humidityRangeItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.humidityRangeItem));
        }
        CyberixSwitchMaterial ignoreSwitch =
                ViewBindings.findChildViewById(rootView, R.id.ignoreSwitch);
        if (ignoreSwitch == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.ignoreSwitch));
        }
        CyberixListItem irCommandsItem =
                ViewBindings.findChildViewById(rootView, R.id.irCommandsItem);
        if (irCommandsItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.irCommandsItem));
        }
        // Found and checked the same way as its neighbours; its type is LinearLayout, so any other
        // class under this id fails the cast.
        LinearLayout kuzyaSection =
                ViewBindings.findChildViewById(rootView, R.id.kuzyaSection);
        if (kuzyaSection == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.kuzyaSection));
        }
        // The loading indicator is required as well; a layout without it fails here with this
        // view's name in the message.
        CyberixProgress loadProgressBar =
                ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        if (loadProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loadProgressBar));
        }
        CyberixListItem notificationsItem =
                ViewBindings.findChildViewById(rootView, R.id.notificationsItem);
        if (notificationsItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.notificationsItem));
        }
        CyberixListItem pollingPeriodItem =
                ViewBindings.findChildViewById(rootView, R.id.pollingPeriodItem);
        if (pollingPeriodItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.pollingPeriodItem));
        }
        CyberixListItem powerOnBehaviorItem =
                ViewBindings.findChildViewById(rootView, R.id.powerOnBehaviorItem);
        if (powerOnBehaviorItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.powerOnBehaviorItem));
        }
        CyberixListItem roomItem =
                ViewBindings.findChildViewById(rootView, R.id.roomItem);
        if (roomItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.roomItem));
        }
        // roomVoiceValidationBanner must be found before the remaining three rows are looked up,
        // so its absence hides whether those rows exist.
        CyberixBanner roomVoiceValidationBanner =
                ViewBindings.findChildViewById(rootView, R.id.roomVoiceValidationBanner);
        if (roomVoiceValidationBanner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.roomVoiceValidationBanner));
        }
        CyberixListItem soundNotificationsItem =
                ViewBindings.findChildViewById(rootView, R.id.soundNotificationsItem);
        if (soundNotificationsItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.soundNotificationsItem));
        }
        CyberixListItem temperatureRangeItem =
                ViewBindings.findChildViewById(rootView, R.id.temperatureRangeItem);
        if (temperatureRangeItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.temperatureRangeItem));
        }
        // Last check: reaching the constructor below means all twenty-four lookups returned a
        // view.
        CyberixListItem voiceControlItem =
                ViewBindings.findChildViewById(rootView, R.id.voiceControlItem);
        if (voiceControlItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.voiceControlItem));
        }
        // The root cast throws ClassCastException if the layout's root is not a FrameLayout; the
        // arguments follow the constructor's alphabetical order.
        return new SettingsActivityLayoutBinding((FrameLayout) rootView,
                aboutDeviceItem,
                advancedSettingsItem,
                channelsContainer,
                containerMain,
                customToolbar,
                deleteDeviceButton,
                deviceGroupItem,
                deviceIconItem,
                deviceNameItem,
                deviceNameVoiceValidationBanner,
                deviceSettingsFragmentContainer,
                humidityRangeItem,
                ignoreSwitch,
                irCommandsItem,
                kuzyaSection,
                loadProgressBar,
                notificationsItem,
                pollingPeriodItem,
                powerOnBehaviorItem,
                roomItem,
                roomVoiceValidationBanner,
                soundNotificationsItem,
                temperatureRangeItem,
                voiceControlItem);
    }
}
