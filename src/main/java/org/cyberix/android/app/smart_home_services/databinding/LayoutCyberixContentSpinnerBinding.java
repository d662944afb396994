/*
 * View binding of layout_cyberix_content_spinner, with the names CyberixContentSpinner reads: root
 * is the frame, state the square in its middle and peer the spinner on it; variant tells the
 * layouts apart, as in the other row bindings.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;

import org.cyberix.android.designapi.CyberixSpinner;

public final class LayoutCyberixContentSpinnerBinding {
    public final FrameLayout root;
    public final CyberixSpinner peer;
    public final FrameLayout state;
    public final int variant;

    public LayoutCyberixContentSpinnerBinding(FrameLayout root, CyberixSpinner peer, FrameLayout state, int variant) {
        this.root = root;
        this.peer = peer;
        this.state = state;
        this.variant = variant;
    }

    public FrameLayout getRoot() {
        return root;
    }
}
