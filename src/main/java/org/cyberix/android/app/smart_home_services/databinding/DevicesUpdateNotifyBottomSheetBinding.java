/*
 * View binding of devices_update_notify_bottom_sheet: the root column and its two buttons.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Holds the update notice sheet's root column and its apply and decline buttons, all passed in
 * through the public constructor, because no lookup by id is declared here.
 */
public final class DevicesUpdateNotifyBottomSheetBinding {
    public final LinearLayout rootView;
    public final Button applyButton;
    public final Button declineButton;

    public DevicesUpdateNotifyBottomSheetBinding(LinearLayout rootView, Button applyButton, Button declineButton) {
        this.rootView = rootView;
        this.applyButton = applyButton;
        this.declineButton = declineButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
