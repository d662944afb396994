/*
 * Reacts to a room being picked in RoomsActivity. It sets activity.room to the room whose hashCode
 * equals the checked id. Then, if voice is enabled for the house and the device has voice
 * feedback, it shows the room's first validation error or warning next to the voice hint, or hides
 * both.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.widget.RadioGroup;

import java.util.List;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.ValidationMessageView;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.ValidationWarning;
import org.cyberix.android.iotapi.entity.house.Room;

public final class RoomSelectionListener implements RadioGroup.OnCheckedChangeListener {

    public final RoomsActivity activity;
    public final String deviceId;

    public RoomSelectionListener(RoomsActivity activity, String deviceId) {
        this.activity = activity;
        this.deviceId = deviceId;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RoomsActivity activity = this.activity;
        /* Идентификатор радиокнопки совпадает с хэшем комнаты */
        for (Room candidate : (List<Room>) activity.getHouseViewModel().getRooms()) {
            if (checkedId == candidate.hashCode()) {
                activity.room = candidate;
            }
        }
        if (activity.getHouseViewModel().isVoiceEnabled()) {
            // deviceId must resolve to a device here, because the result is used without a null
            // check.
            Device device = activity.deviceViewModel.getDeviceById(deviceId, false);
            if (device.isVoiceFeedbackEnabled()) {
                Room room = activity.room;
                // With no room selected, the hint and message are left as they were.
                if (room == null) {
                    return;
                }
                List warnings = room.getValidationWarnings();
                List errors = activity.room.getValidationErrors();
                ValidationMessageView messageView = (ValidationMessageView) activity.findViewById(R.id.validationMessage);
                // With no warnings and no errors, the hint is hidden (8 is View.GONE) and the
                // message is cleared.
                if (warnings.isEmpty()) {
                    if (errors.isEmpty()) {
                        activity.findViewById(R.id.deviceRoomEditVoiceHint).setVisibility(8);
                        messageView.hideMessage();
                        return;
                    }
                }
                // Errors take priority: when a room has both, only the first error is shown, using
                // the error style.
                if (!errors.isEmpty()) {
                    // 0 is View.VISIBLE; the hint is shown with either an error or a warning.
                    activity.findViewById(R.id.deviceRoomEditVoiceHint).setVisibility(0);
                    String text = ((ValidationWarning) errors.get(0)).getMessage();
                    messageView.showError(text);
                    return;
                }
                if (!warnings.isEmpty()) {
                    activity.findViewById(R.id.deviceRoomEditVoiceHint).setVisibility(0);
                    String text = ((ValidationWarning) warnings.get(0)).getMessage();
                    messageView.showWarning(text);
                }
            }
        }
    }
}
