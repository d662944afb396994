/*
 * View binding of layout_cyberix_message_header: the sender name of a message and the header of
 * the chat it was forwarded from.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.messagebubble.CyberixForwardedHeaderView;

public final class LayoutCyberixMessageHeaderBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView messageName;
    @NonNull
    public final CyberixForwardedHeaderView forwardedHeader;

    public LayoutCyberixMessageHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView messageName,
            @NonNull CyberixForwardedHeaderView forwardedHeader) {
        this.rootView = rootView;
        this.messageName = messageName;
        this.forwardedHeader = forwardedHeader;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
