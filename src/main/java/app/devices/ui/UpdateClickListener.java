/*
 * Click listener for DevicesUpdateNotifyBottomSheet whose index picks the branch. Index 0 builds
 * an Intent for DevicesUpdateActivity, using the sheet's context, starts it and then dismisses the
 * sheet. Every other index only dismisses it.
 */
package app.devices.ui;

import android.content.Intent;
import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.update.DevicesUpdateActivity;

public final class UpdateClickListener implements View.OnClickListener {
    public final int index;
    public final DevicesUpdateNotifyBottomSheet owner;

    public UpdateClickListener(DevicesUpdateNotifyBottomSheet devicesUpdateNotifyBottomSheet, int i) {
        this.index = i;
        this.owner = devicesUpdateNotifyBottomSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                DevicesUpdateNotifyBottomSheet devicesUpdateNotifyBottomSheet = this.owner;
                devicesUpdateNotifyBottomSheet.startActivity(new Intent(devicesUpdateNotifyBottomSheet.requireContext(), DevicesUpdateActivity.class));
                devicesUpdateNotifyBottomSheet.dismiss();
                return;
            // Any index other than 0 falls here.
            default:
                this.owner.dismiss();
                return;
        }
    }
}
