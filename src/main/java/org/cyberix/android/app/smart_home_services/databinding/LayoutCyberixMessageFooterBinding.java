/*
 * View binding of layout_cyberix_message_footer: the edited mark, pin icon, delivery status icon
 * and time of a message bubble footer. The message bubble reaches the same views as footerRoot,
 * headerTitle (the edited mark), arrowIcon (the pin), checkIcon (the status) and footerTime.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LayoutCyberixMessageFooterBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView changed;
    public final ImageView pin;
    public final ImageView status;
    public final TextView time;
    public final LinearLayout footerRoot;
    public final TextView headerTitle;
    public final ImageView arrowIcon;
    public final ImageView checkIcon;
    public final TextView footerTime;

    public LayoutCyberixMessageFooterBinding(LinearLayout rootView, TextView changed, ImageView pin, ImageView status,
            TextView time) {
        this.rootView = rootView;
        this.changed = changed;
        this.pin = pin;
        this.status = status;
        this.time = time;
        this.footerRoot = rootView;
        this.headerTitle = changed;
        this.arrowIcon = pin;
        this.checkIcon = status;
        this.footerTime = time;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
