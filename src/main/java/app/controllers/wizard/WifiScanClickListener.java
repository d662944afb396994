/*
 * Routes clicks on the Wi-Fi scan page by type: 0 (back) and 1 (previous) select the page before
 * the holder's position, for example position 2 goes to page 1. Any other type hands the holder's
 * position to the activity's updateNetworkListPage.
 */
package app.controllers.wizard;

import android.view.View;

public final class WifiScanClickListener implements View.OnClickListener {
    public final int type;
    public final WifiScanViewHolder owner;

    public WifiScanClickListener(WifiScanViewHolder owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        WifiScanViewHolder owner = this.owner;
        switch (type) {
            case 0:
                owner.adapter.controller.selectPage(owner.position - 1);
                return;
            case 1:
                owner.adapter.controller.selectPage(owner.position - 1);
                return;
            default:
                owner.adapter.controller.activity.updateNetworkListPage(owner.position);
                return;
        }
    }
}
