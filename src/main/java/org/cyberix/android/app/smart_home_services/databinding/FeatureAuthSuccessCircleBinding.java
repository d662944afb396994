/*
 * View binding of feature_auth_success_circle, as SuccessCircleView builds it: root is the frame,
 * peer the circle and state the icon on it; variant tells the layouts apart, as in the other row
 * bindings.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class FeatureAuthSuccessCircleBinding {
    public final FrameLayout root;
    public final View peer;
    public final ImageView state;
    public final int variant;

    public FeatureAuthSuccessCircleBinding(FrameLayout root, View peer, ImageView state, int variant) {
        this.root = root;
        this.peer = peer;
        this.state = state;
        this.variant = variant;
    }

    public FrameLayout getRoot() {
        return root;
    }
}
