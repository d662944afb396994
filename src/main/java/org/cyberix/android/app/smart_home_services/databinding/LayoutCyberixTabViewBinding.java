/*
 * View binding of layout_cyberix_tab_view: the root row, the badge, the icon and the text; first
 * to fourth name them in that order, as the tab view reads them.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.designapi.CyberixBadge;

public final class LayoutCyberixTabViewBinding {
    public final LinearLayout root;
    public final CyberixBadge badgeTab;
    public final ImageView iconTab;
    public final TextView textTab;
    public final int variant;

    public LayoutCyberixTabViewBinding(LinearLayout root, CyberixBadge badgeTab, ImageView iconTab,
            TextView textTab, int variant) {
        this.root = root;
        this.badgeTab = badgeTab;
        this.iconTab = iconTab;
        this.textTab = textTab;
        this.variant = variant;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public LinearLayout getFirst() {
        return root;
    }

    public CyberixBadge getSecond() {
        return badgeTab;
    }

    public ImageView getThird() {
        return iconTab;
    }

    public TextView getFourth() {
        return textTab;
    }
}
