/*
 * View binding of layout_connection_failed, with the names ConnectionErrorFragment reads: root is
 * the frame, peer the close button and state the retry button; variant tells the layouts apart, as
 * in the other row bindings.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;

import org.cyberix.android.designapi.CyberixButton;

public final class LayoutConnectionFailedBinding {
    public final FrameLayout root;
    public final CyberixButton peer;
    public final CyberixButton state;
    public final int variant;

    public LayoutConnectionFailedBinding(FrameLayout root, CyberixButton peer, CyberixButton state, int variant) {
        this.root = root;
        this.peer = peer;
        this.state = state;
        this.variant = variant;
    }

    public FrameLayout getRoot() {
        return root;
    }
}
