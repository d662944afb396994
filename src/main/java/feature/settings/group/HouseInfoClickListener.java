/*
 * Click handler for a house rooms screen, reached through the controller's peer fragment. The
 * index chosen at construction picks between popping the back stack of the hosting
 * HouseInfoActivity and opening room creation.
 */
package feature.settings.group;

import android.view.View;

import app.ui.listeners.HouseRoomsPresenter;

import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity;

import app.ui.listeners.HouseRoomsFragment;

public final class HouseInfoClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final HouseRoomsPresenter owner;

    public HouseInfoClickListener(HouseRoomsPresenter screenController, int i) {
        this.caseIndex = i;
        this.owner = screenController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HouseRoomsPresenter screenController = this.owner;
        switch (this.caseIndex) {
            case 0:
                // Case 0 assumes peer is a HouseRoomsFragment whose m0() result is a
                // HouseInfoActivity; any other type throws ClassCastException.
                int requestCode = HouseInfoActivity.DEFAULT_INDEX;
                ((HouseInfoActivity) ((HouseRoomsFragment) screenController.peer).requireActivity()).popBackStack(false);
                return;
            // Any index other than 0 lands here and passes null to openRoomEditor (a new room).
            default:
                ((HouseRoomsFragment) screenController.peer).openRoomEditor(null);
                return;
        }
    }
}
