/*
 * Pairs an item's root view with its icon ImageView; both references are fixed at construction.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.view.View;
import android.widget.ImageView;

public final class IconViewHolder {
    public final ImageView icon;
    public final View view;

    public IconViewHolder(ImageView icon, View view) {
        this.icon = icon;
        this.view = view;
    }
}
