/*
 * View binding of layout_cyberix_avatar, with the names CyberixAvatar reads: primary is the frame,
 * host the placeholder icon, label the photo, secondary the initials and tertiary the status badge.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.cyberix.android.designapi.CyberixStatus;

public final class LayoutCyberixAvatarBinding {
    public final FrameLayout root;
    public final FrameLayout primary;
    public final ImageView host;
    public final ImageView label;
    public final TextView secondary;
    public final CyberixStatus tertiary;

    public LayoutCyberixAvatarBinding(FrameLayout root, FrameLayout primary, ImageView host, ImageView label,
            TextView secondary, CyberixStatus tertiary) {
        this.root = root;
        this.primary = primary;
        this.host = host;
        this.label = label;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public FrameLayout getRoot() {
        return root;
    }
}
