/*
 * View binding of layout_cyberix_list_item, with the names CyberixListItem reads: subtitleView is
 * the header line, titleView the hint below it, container the text column, stubView and
 * trailingStub the leading and trailing slots, titleLayout the header row with its icons, emoji
 * and badge.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.designapi.CyberixBadge;

public final class LayoutCyberixListItemBinding {
    public final LinearLayout root;
    public final TextView subtitleView;
    public final TextView titleView;
    public final ViewStub stubView;
    public final LinearLayout container;
    public final CyberixBadge titleBadge;
    public final TextView titleEmoji;
    public final LinearLayout titleLayout;
    public final ImageView titleLeftIcon;
    public final ImageView titleRightIcon;
    public final ImageView titleSecondRightIcon;
    public final ImageView titleThirdRightIcon;
    public final ViewStub trailingStub;

    public LayoutCyberixListItemBinding(LinearLayout root, TextView header, TextView hint, ViewStub leading,
            LinearLayout textLayout, CyberixBadge titleBadge, TextView titleEmoji, LinearLayout titleLayout,
            ImageView titleLeftIcon, ImageView titleRightIcon, ImageView titleSecondRightIcon,
            ImageView titleThirdRightIcon, ViewStub trailing) {
        this.root = root;
        this.subtitleView = header;
        this.titleView = hint;
        this.stubView = leading;
        this.container = textLayout;
        this.titleBadge = titleBadge;
        this.titleEmoji = titleEmoji;
        this.titleLayout = titleLayout;
        this.titleLeftIcon = titleLeftIcon;
        this.titleRightIcon = titleRightIcon;
        this.titleSecondRightIcon = titleSecondRightIcon;
        this.titleThirdRightIcon = titleThirdRightIcon;
        this.trailingStub = trailing;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
