/*
 * Undoes a failed device update after a switch change, then shows an error toast. Type 0 restores
 * mute; any other type restores the disabled state. checked is the switch state the user chose.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.widget.Toast;

import app.helpers.AppHelper;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.Device;

public final class MuteRevertCallback implements RefreshCallback {

    public final int type;
    public final DeviceSettingsActivity activity;
    public final boolean checked;

    public MuteRevertCallback(DeviceSettingsActivity activity, boolean checked, int type) {
        this.type = type;
        this.activity = activity;
        this.checked = checked;
    }

    private final void cancelPending() {
    }

    private final void dismissPending() {
    }

    /** Возвращает прежнее состояние переключателя и показывает ошибку. */
    @Override
    public final void onUpdate() {
        switch (type) {
            case 0: {
                DeviceSettingsActivity activity = this.activity;
                Device device = activity.device;
                // A checked switch means not muted, so the revert sets muted = checked and the
                // switch to !checked. For example, if the user turned the switch on, muted was set
                // to false; the revert sets muted back to true and the switch to off.
                device.muted = checked;
                // The flag is held around the programmatic change so the mute listener returns
                // early instead of sending another update.
                activity.isUpdatingMuted = true;
                AppHelper.setTrailingSwitchChecked(activity.binding.notificationsItem, !checked);
                activity.isUpdatingMuted = false;
                Toast.makeText(activity, R.string.error, 0).show();
                return;
            }
            default: {
                DeviceSettingsActivity activity = this.activity;
                Device device = activity.device;
                // Restores disabled to !checked and the disable switch to !checked. No update flag
                // is set around this setChecked.
                device.disabled = !checked;
                activity.binding.ignoreSwitch.setChecked(!checked);
                Toast.makeText(activity, R.string.error, 0).show();
                return;
            }
        }
    }

    @Override
    public final void onClose() {
    }

}
