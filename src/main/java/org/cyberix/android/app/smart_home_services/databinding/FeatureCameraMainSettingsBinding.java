/*
 * View binding of feature_camera_main_settings: the camera settings hub: loading and error states, the name, power, room, recording, analytics, image and voice rows in their sections, and the toolbar.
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
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds the toolbar, the progress bar, the error state, the scroll container and the settings rows
 * in their section containers. This class changes no visibility, so which of these shows at a
 * given moment is left to the caller.
 */
public final class FeatureCameraMainSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    /**
     * Held beside errorState and contentScroll. All three are bound together, and switching
     * between them is up to whoever holds the binding.
     */
    @NonNull
    public final ProgressBar loadProgressBar;
    @NonNull
    public final CyberixEmptyState errorState;
    @NonNull
    public final NestedScrollView contentScroll;
    @NonNull
    public final CyberixListItem cameraTitle;
    /**
     * onOffSection is a LinearLayout container, while onOffButton is the row bound next to it.
     * Both are kept, so the section as a whole and the row itself can each be reached.
     */
    @NonNull
    public final LinearLayout onOffSection;
    @NonNull
    public final CyberixListItem onOffButton;
    @NonNull
    public final CyberixListItem cameraRoomInfo;
    @NonNull
    public final CyberixListItem dvrSettings;
    @NonNull
    public final CyberixListItem recordSchedule;
    @NonNull
    public final CyberixListItem videoAnalyticSettings;
    /**
     * Like onOffSection and kuzyaSection, this is bound as a LinearLayout container rather than as
     * a list item.
     */
    @NonNull
    public final LinearLayout additionalSection;
    @NonNull
    public final CyberixListItem irModeSettings;
    @NonNull
    public final CyberixListItem displayInfo;
    @NonNull
    public final CyberixListItem cameraVersion;
    @NonNull
    public final CyberixListItem advancedSettings;
    /**
     * Bound as a LinearLayout section, in the same way as additionalSection.
     */
    @NonNull
    public final LinearLayout kuzyaSection;
    @NonNull
    public final CyberixListItem voiceControlItem;
    @NonNull
    public final CyberixListItem soundNotificationsItem;

    /**
     * Many parameters share the type CyberixListItem, so arguments passed in the wrong order still
     * compile and silently bind the wrong rows. bind passes them in the same order as the fields.
     */
    public FeatureCameraMainSettingsBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding customToolbar, @NonNull ProgressBar loadProgressBar, @NonNull CyberixEmptyState errorState, @NonNull NestedScrollView contentScroll, @NonNull CyberixListItem cameraTitle, @NonNull LinearLayout onOffSection, @NonNull CyberixListItem onOffButton, @NonNull CyberixListItem cameraRoomInfo, @NonNull CyberixListItem dvrSettings, @NonNull CyberixListItem recordSchedule, @NonNull CyberixListItem videoAnalyticSettings, @NonNull LinearLayout additionalSection, @NonNull CyberixListItem irModeSettings, @NonNull CyberixListItem displayInfo, @NonNull CyberixListItem cameraVersion, @NonNull CyberixListItem advancedSettings, @NonNull LinearLayout kuzyaSection, @NonNull CyberixListItem voiceControlItem, @NonNull CyberixListItem soundNotificationsItem) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.loadProgressBar = loadProgressBar;
        this.errorState = errorState;
        this.contentScroll = contentScroll;
        this.cameraTitle = cameraTitle;
        this.onOffSection = onOffSection;
        this.onOffButton = onOffButton;
        this.cameraRoomInfo = cameraRoomInfo;
        this.dvrSettings = dvrSettings;
        this.recordSchedule = recordSchedule;
        this.videoAnalyticSettings = videoAnalyticSettings;
        this.additionalSection = additionalSection;
        this.irModeSettings = irModeSettings;
        this.displayInfo = displayInfo;
        this.cameraVersion = cameraVersion;
        this.advancedSettings = advancedSettings;
        this.kuzyaSection = kuzyaSection;
        this.voiceControlItem = voiceControlItem;
        this.soundNotificationsItem = soundNotificationsItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching. The root then has no layout params from a
     * container until someone adds it.
     */
    @NonNull
    public static FeatureCameraMainSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches by itself. The root is added to parent only when attachToParent is
     * true, and a null parent in that case throws a NullPointerException.
     */
    @NonNull
    public static FeatureCameraMainSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feature_camera_main_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Performs nineteen lookups in field order and fails at the first one that is absent. The cast
     * of the root to LinearLayout comes last, in the constructor call.
     */
    @NonNull
    public static FeatureCameraMainSettingsBinding bind(@NonNull View rootView) {
        // The toolbar child is checked through required before ToolbarBinding.bind runs, so a
        // missing include is reported under this layout's customToolbar ID.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        ProgressBar loadProgressBar = required(rootView, R.id.loadProgressBar);
        CyberixEmptyState errorState = required(rootView, R.id.errorState);
        NestedScrollView contentScroll = required(rootView, R.id.contentScroll);
        CyberixListItem cameraTitle = required(rootView, R.id.cameraTitle);
        LinearLayout onOffSection = required(rootView, R.id.onOffSection);
        CyberixListItem onOffButton = required(rootView, R.id.onOffButton);
        CyberixListItem cameraRoomInfo = required(rootView, R.id.cameraRoomInfo);
        CyberixListItem dvrSettings = required(rootView, R.id.dvrSettings);
        CyberixListItem recordSchedule = required(rootView, R.id.recordSchedule);
        CyberixListItem videoAnalyticSettings = required(rootView, R.id.videoAnalyticSettings);
        LinearLayout additionalSection = required(rootView, R.id.additionalSection);
        CyberixListItem irModeSettings = required(rootView, R.id.irModeSettings);
        CyberixListItem displayInfo = required(rootView, R.id.displayInfo);
        CyberixListItem cameraVersion = required(rootView, R.id.cameraVersion);
        CyberixListItem advancedSettings = required(rootView, R.id.advancedSettings);
        LinearLayout kuzyaSection = required(rootView, R.id.kuzyaSection);
        CyberixListItem voiceControlItem = required(rootView, R.id.voiceControlItem);
        CyberixListItem soundNotificationsItem = required(rootView, R.id.soundNotificationsItem);
        return new FeatureCameraMainSettingsBinding((LinearLayout) rootView, customToolbar, loadProgressBar, errorState, contentScroll, cameraTitle, onOffSection, onOffButton, cameraRoomInfo, dvrSettings, recordSchedule, videoAnalyticSettings, additionalSection, irModeSettings, displayInfo, cameraVersion, advancedSettings, kuzyaSection, voiceControlItem, soundNotificationsItem);
    }

    /**
     * Unchecked generic lookup: the class of the found view is checked only at the assignment in
     * bind. When the view is absent, a NullPointerException is thrown carrying the resource name
     * of the ID.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
