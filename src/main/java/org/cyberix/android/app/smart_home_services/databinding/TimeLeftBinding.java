/*
 * View binding of layout_time_left: the stream time left chip (toolbar holds its text).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;

public final class TimeLeftBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final TextView toolbar;

    public TimeLeftBinding(@NonNull FrameLayout rootView, @NonNull TextView toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLeftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so the parent only supplies LayoutParams.
        // Attaching is then done by hand, which needs parent to be non-null whenever
        // attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.layout_time_left, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimeLeftBinding bind(@NonNull View rootView) {
        // The field named toolbar is filled from timeLeftText. The root is cast to FrameLayout, so
        // any other root type throws ClassCastException.
        TextView toolbar = required(rootView, R.id.timeLeftText);
        return new TimeLeftBinding((FrameLayout) rootView, toolbar);
    }

    /**
     * Turns a lookup miss into a NullPointerException that names the resource, for example one
     * ending in id/timeLeftText.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
