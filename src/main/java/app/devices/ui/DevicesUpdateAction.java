/*
 * Acts as a callback for DevicesUpdateActivity whose behaviour is chosen by the index fixed at
 * construction. Index 0 returns a new list adapter, indexes 1 and 2 both send the update request,
 * and any other index runs the activity's remote access change with an empty state.
 */
package app.devices.ui;

import org.cyberix.android.app.smart_home.ui.activity.update.DevicesUpdateActivity;

public final class DevicesUpdateAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final DevicesUpdateActivity activity;

    public DevicesUpdateAction(DevicesUpdateActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        DevicesUpdateActivity devicesUpdateActivity = this.activity;
        switch (i) {
            case 0:
                // The adapter's handler is created with index 1 and points back at the same
                // activity.
                return new DevicesAdapter(new DevicesUpdateHandler(devicesUpdateActivity, 1));
            case 1:
                devicesUpdateActivity.sendUpdateRequest();
                return unit;
            case 2:
                devicesUpdateActivity.sendUpdateRequest();
                return unit;
            default:
                // Every index above 2 lands here, not only 3.
                devicesUpdateActivity.changeRemoteAccessState("");
                return unit;
        }
    }
}
