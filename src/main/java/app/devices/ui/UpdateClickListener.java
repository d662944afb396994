/*
 * Click listener for DevicesUpdateNotifyBottomSheet whose index picks the branch. Index 0 builds
 * an Intent for DevicesUpdateActivity, using the sheet's m0() result as the context, passes it to
 * z0 and then calls A0. Every other index only calls A0.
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
                devicesUpdateNotifyBottomSheet.z0(new Intent(devicesUpdateNotifyBottomSheet.m0(), DevicesUpdateActivity.class));
                devicesUpdateNotifyBottomSheet.A0();
                return;
            // Any index other than 0 falls here.
            default:
                this.owner.A0();
                return;
        }
    }
}
