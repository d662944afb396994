/*
 * Undoes a failed voice settings save. It writes the opposite of the requested value into the
 * shared VoiceSettings object, puts that object back on the activity's device, resets the matching
 * switch, and shows an error toast. Type 0 handles voice integration; any other type handles sound
 * feedback.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.widget.Toast;

import app.helpers.AppHelper;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.VoiceSettings;

public final class VoiceSettingsRevertCallback implements RefreshCallback {

    public final int type;
    public final DeviceSettingsActivity activity;
    public final VoiceSettings settings;
    public final boolean enabled;

    public VoiceSettingsRevertCallback(DeviceSettingsActivity activity, VoiceSettings settings, boolean enabled, int type) {
        this.type = type;
        this.activity = activity;
        this.settings = settings;
        this.enabled = enabled;
    }

    private final void cancelPending() {
    }

    private final void dismissPending() {
    }

    /** Возвращает прежнее значение настройки и показывает ошибку. */
    @Override
    public final void onUpdate() {
        VoiceSettings settings;
        boolean previous;
        switch (type) {
            case 0: {
                // The previous value is rebuilt as !enabled. For example, if the user turned the
                // switch on (enabled true), false is written back.
                previous = !enabled;
                settings = this.settings;
                settings.setVoiceIntegration(previous);

                DeviceSettingsActivity activity = this.activity;
                Device device = activity.device;
                device.setVoiceSettings(settings);
                // The flag is held around the switch update so DeviceSettingsToggleHandler ignores
                // this change and does not save again.
                activity.isUpdatingVoiceControl = true;
                AppHelper.setTrailingSwitchChecked(activity.binding.voiceControlItem, previous);
                activity.isUpdatingVoiceControl = false;
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, R.string.error, 0).show();
                return;
            }
            default: {
                previous = !enabled;
                settings = this.settings;
                settings.setSoundFeedbackEnabled(previous);

                DeviceSettingsActivity activity = this.activity;
                Device device = activity.device;
                device.setVoiceSettings(settings);
                // This is the same guard as the voice branch, using the sound feedback flag and
                // switch instead.
                activity.isUpdatingSoundFeedback = true;
                AppHelper.setTrailingSwitchChecked(activity.binding.soundNotificationsItem, previous);
                activity.isUpdatingSoundFeedback = false;
                Toast.makeText(activity, R.string.error, 0).show();
                return;
            }
        }
    }

    /**
     * Nothing needs to happen when the request closes; only the failure path in onUpdate acts.
     */
    @Override
    public final void onClose() {
    }

}
