/*
 * Receives the outcome of a house context switch and drives a RootMainFragment from it. A
 * connection starts the switching flow and leaves isSwitchingContext untouched, because the switch
 * is still under way. Failure, status and cancel each clear that flag. Failure and cancel also
 * hide the loading view and dismiss the progress through ServiceHelper, and only status opens the
 * house.
 */
package app.dashboard;

import api.connection.ConnectListener;
import api.connection.ErrorClassifier;
import helpers.ServiceHelper;
import logging.Logger2;
import logging.Logs;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

public final class ContextSwitchListener implements ConnectListener {
    public final RootMainFragment fragment;
    public final HouseInfo house;

    public ContextSwitchListener(RootMainFragment fragment, HouseInfo house) {
        this.fragment = fragment;
        this.house = house;
    }

    @Override
    public final void onConnected() {
        Object[] objArr = new Object[0];
        Logs.logger.log("switchingIsStarted", objArr);
        RootMainFragment.onSwitchingStarted(this.fragment);
    }

    @Override
    public final void onFailed(RuntimeException th) {
        fragment.isSwitchingContext = false;
        Throwable cause = th.getCause();
        Object[] objArr = new Object[0];
        Logger2 logger = Logs.logger;
        // The logged throwable is the cause of th, not th itself, while the check below classifies
        // th.
        logger.error(cause, "context switch error, show error dialog", objArr);
        fragment.hideLoading();
        ServiceHelper.dismissProgress();
        // An auth-failure cause suppresses the error dialog; loading was already cleared above, so
        // the fragment is simply left idle.
        if (ErrorClassifier.hasAuthFailureCause(th)) {
            logger.log("context switch is already owned by another operation; skip false unavailable dialog");
        }
        else {
            RootMainFragment.showSwitchErrorDialog(fragment, th, house);
        }
    }

    @Override
    public final void onStatus(String str) {
        fragment.isSwitchingContext = false;
        HouseInfo houseInfo = house;
        String str2 = "onContextSwitched, isLocalPlatformHouse " + houseInfo.isLocalPlatformHouse() + ", isContainsDevices " + houseInfo.isContainsDevices();
        Object[] objArr = new Object[0];
        Logs.logger.log(str2, objArr);
        // Opens the switched house with 0 as the second argument, only after isSwitchingContext
        // has been cleared.
        fragment.openHouse(houseInfo, 0);
    }

    @Override
    public final void onCancelled() {
        fragment.isSwitchingContext = false;
        fragment.hideLoading();
        ServiceHelper.dismissProgress();
    }
}
