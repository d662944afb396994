/*
 * View binding of layout_cyberix_progress: the root frame, the icon in its middle and the ring
 * around it; variant tells the layouts apart, as in the other row bindings.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LayoutCyberixProgressBinding {
    public final FrameLayout rootView;
    public final ImageView iconButton;
    public final CircularProgressIndicator spinner;
    public final int variant;

    public LayoutCyberixProgressBinding(FrameLayout rootView, ImageView iconButton, CircularProgressIndicator spinner,
            int variant) {
        this.rootView = rootView;
        this.iconButton = iconButton;
        this.spinner = spinner;
        this.variant = variant;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /** The ring, as the icon button animates it. */
    public CircularProgressIndicator getIndicator() {
        return spinner;
    }
}
