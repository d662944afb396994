/*
 * Click listener for the room creation screen. Indices 0 and 2 close the HouseCreateRoomActivity
 * held as the controller's owner, while 1 and any other index open the controller's delete dialog.
 */
package feature.settings.group;

import android.view.View;

import app.camera3.ScreenController;

import org.cyberix.android.app.smart_home.ui.activity.home.HouseCreateRoomActivity;

public final class RoomCreateClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final ScreenController owner;

    public RoomCreateClickListener(ScreenController screenController, int i) {
        this.caseIndex = i;
        this.owner = screenController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScreenController screenController = this.owner;
        switch (this.caseIndex) {
            // The owner must be a HouseCreateRoomActivity, or the cast throws ClassCastException
            // on click.
            case 0:
                ((HouseCreateRoomActivity) screenController.owner).finish();
                return;
            case 1:
                // The dialog is handled by ScreenController itself, so no cast is needed here.
                screenController.showDeleteDialog();
                return;
            case 2:
                ((HouseCreateRoomActivity) screenController.owner).finish();
                return;
            default:
                screenController.showDeleteDialog();
                return;
        }
    }
}
