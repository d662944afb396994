/*
 * View binding of feature_camera_advanced_settings: the rotation switch, the display, microphone and video quality rows, the reset button and the toolbar.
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
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Gives typed access to the camera's advanced settings screen: a LinearLayout root with the
 * rotation row, the display, microphone and video quality rows, the reset button and the custom
 * toolbar. inflate builds the tree from feature_camera_advanced_settings, and bind resolves the
 * six children one after another through required, so the first absent id stops the build. The
 * toolbar view is wrapped in its own ToolbarBinding, so its inner views are reached through
 * customToolbar rather than from this class.
 */
public final class FeatureCameraAdvancedSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixListItem cameraRotate;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final CyberixListItem displaySettings;
    @NonNull
    public final CyberixListItem microphoneSettings;
    @NonNull
    public final CyberixButtonPlain resetButton;
    @NonNull
    public final CyberixListItem videoQuality;

    public FeatureCameraAdvancedSettingsBinding(@NonNull LinearLayout rootView, @NonNull CyberixListItem cameraRotate, @NonNull ToolbarBinding customToolbar, @NonNull CyberixListItem displaySettings, @NonNull CyberixListItem microphoneSettings, @NonNull CyberixButtonPlain resetButton, @NonNull CyberixListItem videoQuality) {
        this.rootView = rootView;
        this.cameraRotate = cameraRotate;
        this.customToolbar = customToolbar;
        this.displaySettings = displaySettings;
        this.microphoneSettings = microphoneSettings;
        this.resetButton = resetButton;
        this.videoQuality = videoQuality;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root rather than the parent. The root
        // is attached afterwards only when attachToParent is true, which then needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.feature_camera_advanced_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraAdvancedSettingsBinding bind(@NonNull View rootView) {
        CyberixListItem cameraRotate = required(rootView, R.id.cameraRotate);
        // required checks the toolbar before ToolbarBinding.bind runs, so a missing toolbar id is
        // reported by name here.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        CyberixListItem displaySettings = required(rootView, R.id.displaySettings);
        CyberixListItem microphoneSettings = required(rootView, R.id.microphoneSettings);
        CyberixButtonPlain resetButton = required(rootView, R.id.resetButton);
        CyberixListItem videoQuality = required(rootView, R.id.videoQuality);
        return new FeatureCameraAdvancedSettingsBinding((LinearLayout) rootView, cameraRotate, customToolbar, displaySettings, microphoneSettings, resetButton, videoQuality);
    }

    /**
     * T is inferred from the assignment in bind, so a view of another class with a matching id
     * passes this method and fails with ClassCastException at the call site.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
