/*
 * View binding of feature_camera_schedule: the recording schedule: the enable switch, the schedule section with its day buttons, every-day and full-day switches and the from/to times, the hint banner, the save button and the toolbar.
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
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds the recording schedule screen: ten views plus the root, found by ID once in bind. The
 * class only holds references; what each view shows is left to callers.
 */
public final class FeatureCameraScheduleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final LinearLayout days;
    @NonNull
    public final CyberixListItem enableSchedule;
    @NonNull
    public final CyberixListItem everyDay;
    @NonNull
    public final CyberixListItem fullDay;
    @NonNull
    public final CyberixBanner hintText;
    @NonNull
    public final CyberixButton save;
    @NonNull
    public final LinearLayout scheduleSettings;
    @NonNull
    public final CyberixListItem timeFrom;
    @NonNull
    public final CyberixListItem timeTo;

    /**
     * After rootView, parameters follow the alphabetical order of the field names, and bind passes
     * them in the same order. Swapping two list-item arguments still compiles but binds the wrong
     * view.
     */
    public FeatureCameraScheduleBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding customToolbar, @NonNull LinearLayout days, @NonNull CyberixListItem enableSchedule, @NonNull CyberixListItem everyDay, @NonNull CyberixListItem fullDay, @NonNull CyberixBanner hintText, @NonNull CyberixButton save, @NonNull LinearLayout scheduleSettings, @NonNull CyberixListItem timeFrom, @NonNull CyberixListItem timeTo) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.days = days;
        this.enableSchedule = enableSchedule;
        this.everyDay = everyDay;
        this.fullDay = fullDay;
        this.hintText = hintText;
        this.save = save;
        this.scheduleSettings = scheduleSettings;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form: no parent and no attaching, so the root has no container layout params
        // until added.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeatureCameraScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Params come from parent while attachment is left to the explicit addView. Passing true
        // to the inflater as well would add the view to parent twice.
        View root = inflater.inflate(R.layout.feature_camera_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraScheduleBinding bind(@NonNull View rootView) {
        // The toolbar is looked up and wrapped first. A missing ID at any step throws before later
        // IDs are tried.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        LinearLayout days = required(rootView, R.id.days);
        CyberixListItem enableSchedule = required(rootView, R.id.enableSchedule);
        CyberixListItem everyDay = required(rootView, R.id.everyDay);
        CyberixListItem fullDay = required(rootView, R.id.fullDay);
        CyberixBanner hintText = required(rootView, R.id.hintText);
        CyberixButton save = required(rootView, R.id.save);
        LinearLayout scheduleSettings = required(rootView, R.id.scheduleSettings);
        CyberixListItem timeFrom = required(rootView, R.id.timeFrom);
        CyberixListItem timeTo = required(rootView, R.id.timeTo);
        // The argument list mirrors the constructor's alphabetical order. The cast requires a
        // LinearLayout root.
        return new FeatureCameraScheduleBinding((LinearLayout) rootView, customToolbar, days, enableSchedule, everyDay, fullDay, hintText, save, scheduleSettings, timeFrom, timeTo);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Returns the first matching view under rootView, or null, which the check below turns
        // into an exception naming the ID.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
