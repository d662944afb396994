/*
 * Saves the room chosen for roomId in RoomsActivity. Type 0 first hides the voice hint (8 is
 * View.GONE); any other type first dismisses the dialog held in activity.subscription if it is
 * showing. Both then call saveRoomSelection.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.ui.widgets.TwoButtonDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.cyberix.android.app.smart_home_services.R;

public final class RoomEditAction implements Function0 {

    public final int type;
    public final RoomsActivity activity;
    public final String roomId;

    public RoomEditAction(RoomsActivity activity, String roomId, int type) {
        this.type = type;
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0: {
                String roomId = this.roomId;
                RoomsActivity activity = this.activity;
                activity.findViewById(R.id.deviceRoomEditVoiceHint).setVisibility(8);
                activity.saveRoomSelection(roomId);
                break;
            }
            default: {
                String roomId = this.roomId;
                RoomsActivity activity = this.activity;
                TwoButtonDialog dialog = activity.subscription;
                // A null dialog, or one not showing, skips the dismiss; the selection is saved
                // either way.
                if (dialog != null) {
                    boolean isShowing = dialog.isShowing();
                    if (isShowing) {
                        dialog = activity.subscription;
                        dialog.dismiss();
                    }
                }
                activity.saveRoomSelection(roomId);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
