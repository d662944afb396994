/*
 * View binding of layout_cyberix_banner: the root, the close and the two plain buttons with their
 * group, the icon, the body text, the subtitle (read as header), the title (read as payButton) and
 * the title group.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixIconButton;

public final class LayoutCyberixBannerBinding {
    public final ConstraintLayout root;
    public final CyberixIconButton buttonClose;
    public final CyberixButtonPlain buttonLeft;
    public final CyberixButtonPlain buttonRight;
    public final Group buttonsGroup;
    public final ImageView icon;
    public final TextView textBody;
    public final TextView header;
    public final TextView payButton;
    public final Group titleGroup;

    public LayoutCyberixBannerBinding(ConstraintLayout root, CyberixIconButton buttonClose, CyberixButtonPlain buttonLeft,
            CyberixButtonPlain buttonRight, Group buttonsGroup, ImageView icon, TextView textBody, TextView textSubtitle,
            TextView textTitle, Group titleGroup) {
        this.root = root;
        this.buttonClose = buttonClose;
        this.buttonLeft = buttonLeft;
        this.buttonRight = buttonRight;
        this.buttonsGroup = buttonsGroup;
        this.icon = icon;
        this.textBody = textBody;
        this.header = textSubtitle;
        this.payButton = textTitle;
        this.titleGroup = titleGroup;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
