/*
 * View binding of feature_camera_video_analytic: the analytics switches (line crossing, perimeter, motion, patrol, person, sabotage, sound) and the toolbar.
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
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch;

/**
 * Binds the video analytics screen: eight switch views and a nested toolbar, found by ID. Two
 * constructors exist, and only the full one is used by bind.
 */
public final class FeatureCameraVideoAnalyticBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final AnalyticShadowSwitch crossLine;
    @NonNull
    public final AnalyticShadowSwitch crossPerimeter;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final AnalyticShadowSwitch motionDetection;
    @NonNull
    public final AnalyticShadowSwitch patrol;
    @NonNull
    public final AnalyticShadowSwitch personDetection;
    @NonNull
    public final AnalyticShadowSwitch sabotage;
    @NonNull
    public final AnalyticShadowSwitch soundDetection;
    @NonNull
    public final AnalyticShadowSwitch vehicleSwitch;

    /**
     * Takes every view, including vehicleSwitch, and stores them unchecked. bind calls this one
     * after its own lookups.
     */
    public FeatureCameraVideoAnalyticBinding(@NonNull LinearLayout rootView, @NonNull AnalyticShadowSwitch crossLine, @NonNull AnalyticShadowSwitch crossPerimeter, @NonNull ToolbarBinding customToolbar, @NonNull AnalyticShadowSwitch motionDetection, @NonNull AnalyticShadowSwitch patrol, @NonNull AnalyticShadowSwitch personDetection, @NonNull AnalyticShadowSwitch sabotage, @NonNull AnalyticShadowSwitch soundDetection, @NonNull AnalyticShadowSwitch vehicleSwitch) {
        this.rootView = rootView;
        this.crossLine = crossLine;
        this.crossPerimeter = crossPerimeter;
        this.customToolbar = customToolbar;
        this.motionDetection = motionDetection;
        this.patrol = patrol;
        this.personDetection = personDetection;
        this.sabotage = sabotage;
        this.soundDetection = soundDetection;
        this.vehicleSwitch = vehicleSwitch;
    }

    /**
     * Takes all views except vehicleSwitch and looks that one up under rootView. It throws
     * NullPointerException when the layout has no R.id.vehicleSwitch.
     */
    public FeatureCameraVideoAnalyticBinding(@NonNull LinearLayout rootView, @NonNull AnalyticShadowSwitch crossLine, @NonNull AnalyticShadowSwitch crossPerimeter, @NonNull ToolbarBinding customToolbar, @NonNull AnalyticShadowSwitch motionDetection, @NonNull AnalyticShadowSwitch patrol, @NonNull AnalyticShadowSwitch personDetection, @NonNull AnalyticShadowSwitch sabotage, @NonNull AnalyticShadowSwitch soundDetection) {
        // The lookup runs as an argument of this(...), before any field is set. This is allowed
        // because required is static and reads only the parameter.
        this(rootView, crossLine, crossPerimeter, customToolbar, motionDetection, patrol, personDetection, sabotage, soundDetection, required(rootView, R.id.vehicleSwitch));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraVideoAnalyticBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated with parent's layout params and added to parent only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.feature_camera_video_analytic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraVideoAnalyticBinding bind(@NonNull View rootView) {
        // Lookups run in field order. Each assignment casts to the switch type, so a wrong view
        // class fails at that line.
        AnalyticShadowSwitch crossLine = required(rootView, R.id.crossLine);
        AnalyticShadowSwitch crossPerimeter = required(rootView, R.id.crossPerimeter);
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        AnalyticShadowSwitch motionDetection = required(rootView, R.id.motionDetection);
        AnalyticShadowSwitch patrol = required(rootView, R.id.patrol);
        AnalyticShadowSwitch personDetection = required(rootView, R.id.personDetection);
        AnalyticShadowSwitch sabotage = required(rootView, R.id.sabotage);
        AnalyticShadowSwitch soundDetection = required(rootView, R.id.soundDetection);
        // Found here like the other switches, so bind checks this ID itself rather than relying on
        // the shorter constructor.
        AnalyticShadowSwitch vehicleSwitch = required(rootView, R.id.vehicleSwitch);
        // Calls the full constructor with all nine found views. The root must be a LinearLayout
        // for the cast.
        return new FeatureCameraVideoAnalyticBinding((LinearLayout) rootView, crossLine, crossPerimeter, customToolbar, motionDetection, patrol, personDetection, sabotage, soundDetection, vehicleSwitch);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Searches under rootView. A null result becomes an exception naming the missing resource.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
