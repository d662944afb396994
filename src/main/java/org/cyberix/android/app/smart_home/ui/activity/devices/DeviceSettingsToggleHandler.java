/*
 * Routes a switch change on the device settings screen to one of three actions, chosen by type:
 * device mute, voice control, or sound feedback. Each branch first checks a flag on the activity
 * that is set while the switch is changed from code, so those changes are never sent to the
 * server. A branch changes the shared activity.device in place and passes it to the view model
 * with a revert callback, which restores the previous value if the request fails. Turning voice
 * control on is refused with a dialog when hasControllableChannel() is true.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.ArrayList;
import java.util.List;

import app.ui.widgets.TwoButtonDialog;
import app.helpers.AppHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;
import org.cyberix.android.iotapi.entity.device.ValidationWarning;
import org.cyberix.android.iotapi.entity.device.VoiceSettings;
import org.cyberix.android.iotapi.entity.house.Room;

/**
 * Обработчик переключателей настроек устройства: 0 — звук устройства (mute),
 * 1 — голосовое управление, остальные — звуковой отклик.
 */
public final class DeviceSettingsToggleHandler implements Function1<Boolean, Unit> {

    /**
     * Selects the branch in invoke: 0 is mute, 1 is voice control, and any other value is sound
     * feedback.
     */
    public final int type;
    public final DeviceSettingsActivity activity;

    public DeviceSettingsToggleHandler(DeviceSettingsActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Boolean obj) {
        switch (type) {
            case 0: {
                Boolean isChecked = (Boolean) obj;

                /* Флаг выставляется, когда переключатель меняется программно */
                if (!activity.isUpdatingMuted) {
                    // obj must be a non-null Boolean carrying the new checked state; unboxing a
                    // null here would throw.
                    boolean checked = isChecked;

                    Device device = activity.device;

                    /* Включённый переключатель означает, что звук не заглушён */
                    boolean muted = !checked;

                    // The device is changed before the request is sent, so a failure has to be
                    // undone by MuteRevertCallback, which gets the checked value to restore from.
                    device.muted = muted;

                    // The final 0 selects the mute branch of MuteRevertCallback; its other branch
                    // handles the disable switch.
                    activity.viewModel.updateDevice(device, activity, new MuteRevertCallback(activity, checked, 0));
                }
                return Unit.INSTANCE;
            }

            case 1: {
                Boolean isChecked = (Boolean) obj;

                if (!activity.isUpdatingVoiceControl) {
                    boolean enabled = isChecked;

                    VoiceSettings settings = activity.device.getVoiceSettings();

                    // When the device has no voice settings, nothing is saved and the switch keeps
                    // the state the user set.
                    if (settings != null) {
                        // Only turning the switch on is blocked; turning it off always goes to the
                        // save branch below, even with a controllable channel.
                        if (enabled && activity.hasControllableChannel()) {
                            // The flag is held around the programmatic uncheck so that, if the
                            // listener fires again, it returns at the isUpdatingVoiceControl check
                            // instead of saving.
                            activity.isUpdatingVoiceControl = true;

                            /* Возвращаем переключатель в выключенное состояние */
                            AppHelper.setTrailingSwitchChecked(activity.binding.voiceControlItem, false);
                            activity.isUpdatingVoiceControl = false;

                            /* Не показываем диалог, если Activity уже закрывается */
                            if (!activity.isFinishing()) {
                                if (!activity.isDestroyed()) {
                                    // scopeHandle keeps the last dialog created. A new dialog is
                                    // built only when there is none or the old one is no longer
                                    // showing, so repeated taps never stack dialogs.
                                    TwoButtonDialog existing = activity.scopeHandle;
                                    if (existing == null || !existing.isShowing()) {
                                        String title = activity.getString(R.string.voice_control_unavailable);

                                        /* Причина недоступности: ошибки устройства,
                                         * затем ошибки комнаты, затем первого канала ON_OFF */
                                        String message;
                                        // Message priority: device errors or device warnings both
                                        // use getFirstValidationMessage; otherwise the room
                                        // message if the room has errors or warnings; otherwise
                                        // the first ON_OFF property that has an error or a
                                        // warning.
                                        if (!activity.device.hasValidationErrors()) {
                                            if (!activity.device.hasValidationWarnings()) {
                                                Room room = activity.findCurrentRoom();
                                                // && binds tighter than ||, so the property scan
                                                // runs when there is no room or when the room has
                                                // neither errors nor warnings.
                                                if (room == null
                                                        || room.getValidationErrors().isEmpty()
                                                        && room.getValidationWarnings().isEmpty()) {
                                                    // Stays empty when no ON_OFF property has errors or
                                                    // warnings, and the dialog is then shown with an
                                                    // empty message.
                                                    String channelMessage = "";
                                                    for (DeviceProperty property
                                                            : (List<DeviceProperty>) activity.device.getProperties()) {
                                                        if (!"ON_OFF".equals(property.kind)) {
                                                            continue;
                                                        }
                                                        String propertyId = property.getId();
                                                        ArrayList errors = activity.device.parseValidationErrors(propertyId);
                                                        // For each ON_OFF property, errors are checked
                                                        // before warnings, and the first property with
                                                        // either one ends the scan. If the first ON_OFF
                                                        // property has only a warning and the second has an
                                                        // error, the warning is shown.
                                                        if (!errors.isEmpty()) {
                                                            channelMessage = ((ValidationWarning) errors.get(0)).getMessage();
                                                            break;
                                                        }
                                                        ArrayList warnings = activity.device.parseValidationWarnings(propertyId);
                                                        if (!warnings.isEmpty()) {
                                                            channelMessage = ((ValidationWarning) warnings.get(0)).getMessage();
                                                            break;
                                                        }
                                                    }
                                                    message = channelMessage;
                                                } else {
                                                    message = room.getValidationMessage();
                                                }
                                            } else {
                                                message = activity.device.getValidationMessage();
                                            }
                                        } else {
                                            message = activity.device.getValidationMessage();
                                        }

                                        String buttonText = activity.getString(R.string.ok_string_2);
                                        TwoButtonDialog dialog = new TwoButtonDialog(activity, title, message, buttonText);
                                        // Stored before the dialog is shown, so the next tap finds
                                        // it in the isShowing check.
                                        activity.scopeHandle = dialog;

                                        dialog.showSingleButton();
                                    }
                                }
                            }
                        } else {
                            // The settings object is the one the device holds; it is changed in
                            // place and set back. The callback gets the same object and enabled,
                            // so it can write !enabled back if the save fails.
                            settings.setVoiceIntegration(enabled);

                            Device device = activity.device;
                            device.setVoiceSettings(settings);

                            // Type 0 selects the voice integration branch of
                            // VoiceSettingsRevertCallback.
                            activity.viewModel.updateDeviceRemote(device, false, true, activity, new VoiceSettingsRevertCallback(activity, settings, enabled, 0));
                        }
                    }
                }
                return Unit.INSTANCE;
            }

            default: {
                Boolean isChecked = (Boolean) obj;

                if (!activity.isUpdatingSoundFeedback) {
                    boolean enabled = isChecked;

                    VoiceSettings settings = activity.device.getVoiceSettings();

                    if (settings != null) {
                        settings.setSoundFeedbackEnabled(enabled);

                        Device device = activity.device;
                        device.setVoiceSettings(settings);

                        // Type 1 selects the sound feedback branch; that callback treats any
                        // non-zero type this way.
                        activity.viewModel.updateDeviceRemote(device, false, true, activity, new VoiceSettingsRevertCallback(activity, settings, enabled, 1));
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
