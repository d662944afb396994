/*
 * View binding of activity_email_change: the frame that holds the e-mail change fragments.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cyberix.android.app.smart_home_services.R;

/**
 * This is a plain holder that does not implement ViewBinding. Its public constructor lets callers
 * build it from views they already have.
 */
public final class ActivityEmailChangeBinding {
    public final FrameLayout rootView;
    public final FrameLayout emailChangeFragmentContainer;

    public ActivityEmailChangeBinding(FrameLayout rootView, FrameLayout emailChangeFragmentContainer) {
        this.rootView = rootView;
        this.emailChangeFragmentContainer = emailChangeFragmentContainer;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityEmailChangeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityEmailChangeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The layout is inflated unattached, then added only when attach is true. With attach
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_email_change, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityEmailChangeBinding bind(View view) {
        // No ID is looked up. The root frame fills both fields, so fragments placed in
        // emailChangeFragmentContainer go straight into the root. A root that is not a FrameLayout
        // throws ClassCastException.
        return new ActivityEmailChangeBinding((FrameLayout) view, (FrameLayout) view);
    }
}
