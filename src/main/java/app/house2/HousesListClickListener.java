/*
 * Click listener for the houses list screen, reaching the activity through ScreenController.peer.
 * Kind 0 finishes the activity and any other kind calls addHouseDialog(null).
 */
package app.house2;

import android.view.View;

import app.camera3.ScreenController;

import org.cyberix.android.app.smart_home.ui.activity.home.HousesListActivity;

public final class HousesListClickListener implements View.OnClickListener {
    public final int kind;
    public final ScreenController holder;

    public HousesListClickListener(ScreenController screenController, int i) {
        this.kind = i;
        this.holder = screenController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        ScreenController screenController = this.holder;
        switch (i) {
            // Both branches cast peer to HousesListActivity, so any other peer type throws
            // ClassCastException on click.
            case 0:
                ((HousesListActivity) screenController.peer).finish();
                return;
            default:
                ((HousesListActivity) screenController.peer).addHouseDialog(null);
                return;
        }
    }
}
