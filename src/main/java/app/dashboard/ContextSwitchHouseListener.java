/*
 * Handles the result of switching a RootMainFragment to a given house, tracking which houses were
 * switched and which one failed authorization. Success records the house's cloud id in
 * switchedHouseIds before the switching flow starts. A status callback finishes the switch and
 * then opens the house.
 */
package app.dashboard;

import api.connection.AuthAction;
import api.connection.ConnectListener;
import api.connection.ErrorClassifier;
import app.dispatch.DialogClickListener;
import services.ServiceHelper;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

public final class ContextSwitchHouseListener implements ConnectListener {
    public final RootMainFragment fragment;
    public final HouseInfo house;

    public ContextSwitchHouseListener(RootMainFragment fragment, HouseInfo house) {
        this.fragment = fragment;
        this.house = house;
    }

    @Override
    public final void onConnected() {
        fragment.candidates.add(house.getHouseIdCloud());
        RootMainFragment.showSwitchProgress(fragment);
    }

    @Override
    public final void onFailed(RuntimeException th) {
        fragment.resetPendingState();
        ServiceHelper.clearSwitchProgress();
        // isSwitchPending is cleared on every failure, before the error is classified.
        fragment.startupSwitchPending = false;
        // The auth-failure check comes first, so an exception that matches both checks ends the
        // switch quietly instead of showing the unauthorized dialog.
        if (ErrorClassifier.hasAuthFailureCause(th)) {
            fragment.clearSwitchState();
        }
        else if (ErrorClassifier.isAuthorizationError(th)) {
            HouseInfo houseInfo = house;
            fragment.pendingHouse = houseInfo;
            AuthAction action = ErrorClassifier.classify(th);
            fragment.showLocalCenterErrorDialog(R.string.local_center_unauthorized_title, R.string.local_center_unauthorized_description, R.string.local_center_unauthorized_button, new RootMainToggleCallback(fragment, action == AuthAction.AUTHORIZE_REMOTE ? 1 : 0), new HomeRefreshAction(fragment));
        }
        else {
            fragment.startCloudHouseCreation();
        }
    }

    @Override
    public final void onStatus(String str) {
        fragment.clearSwitchState();
        fragment.switchClientsTo(house, 0);
    }
}
