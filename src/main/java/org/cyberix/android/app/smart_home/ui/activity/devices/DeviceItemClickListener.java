/*
 * Click listener bound to a DeviceViewHolder and a kind code. The one-argument constructor fixes
 * kind at 0, and the other constructor takes the kind from its caller.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.view.View;
import org.cyberix.android.iotapi.entity.device.Device;

public final class DeviceItemClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0, 1 and every other value each have their own case.
     */
    public final int kind;
    public final DeviceViewHolder arg;

    public DeviceItemClickListener(DeviceViewHolder arg) {
        this.kind = 0;
        this.arg = arg;
    }

    public DeviceItemClickListener(DeviceViewHolder arg, Device device, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        // Clicks have no effect in any mode
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }
}
