/*
 * View binding of feature_camera_analytic_switch: one analytics switch row (topAnalyticInfo) with its divider and the bottom row (containerAnalytic) that opens its settings.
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
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Gives typed access to one analytics block: a LinearLayout root holding two list item rows,
 * topAnalyticInfo and containerAnalytic, and a divider view. Both inflate overloads lead to bind,
 * which resolves the three children through required and passes them to the public constructor. A
 * missing id stops the build with a NullPointerException that names the resource.
 */
public final class FeatureCameraAnalyticSwitchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixListItem topAnalyticInfo;
    @NonNull
    public final View analyticDivider;
    @NonNull
    public final CyberixListItem containerAnalytic;

    public FeatureCameraAnalyticSwitchBinding(@NonNull LinearLayout rootView, @NonNull CyberixListItem topAnalyticInfo, @NonNull View analyticDivider, @NonNull CyberixListItem containerAnalytic) {
        this.rootView = rootView;
        this.topAnalyticInfo = topAnalyticInfo;
        this.analyticDivider = analyticDivider;
        this.containerAnalytic = containerAnalytic;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraAnalyticSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form passes a null parent and false, so nothing is attached and no
        // parent layout parameters are generated for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeatureCameraAnalyticSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root, which bind casts to
        // LinearLayout; attaching is left to the check below.
        View root = inflater.inflate(R.layout.feature_camera_analytic_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraAnalyticSwitchBinding bind(@NonNull View rootView) {
        CyberixListItem topAnalyticInfo = required(rootView, R.id.topAnalyticInfo);
        View analyticDivider = required(rootView, R.id.analyticDivider);
        CyberixListItem containerAnalytic = required(rootView, R.id.containerAnalytic);
        return new FeatureCameraAnalyticSwitchBinding((LinearLayout) rootView, topAnalyticInfo, analyticDivider, containerAnalytic);
    }

    private static <T extends View> T required(View rootView, int id) {
        // findChildViewById looks only in the root's descendants, so the root's own id never
        // matches, and it returns null when nothing does.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
