/*
 * Handles an event for one house on RootMainFragment, with the action picked by mode. Modes 0 and
 * 1 close the house sheet, mark the house as tried, set loginRecoveryPending and log in. Modes 2
 * and 4 load the house through the view model with a LocalCenterDeviceCallback. Mode 3 updates the house,
 * and any higher mode removes it.
 */
package app.dashboard;

import app.events.ActivityEventCallback;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

public final class RootMainHouseCallback implements ActivityEventCallback {
    public final int mode;
    public final RootMainFragment fragment;
    public final HouseInfo info;

    public RootMainHouseCallback(RootMainFragment fragment, HouseInfo info, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public final void onEvent(Object argument) {
        String string = (String) argument;
        switch (mode) {
            case 0: {
                RootMainFragment host = fragment;
                host.dismissHouseSheet();
                host.candidates.add(info.getHouseIdCloud());
                // loginRecoveryPending makes RootMainResultListener, in mode 3 and above, pick
                // another house once if the login's outcome is not the accepted code (201 or 202).
                host.loginRecoveryPending = true;
                host.launchLogin();
                break;
            }
            case 1: {
                RootMainFragment host = fragment;
                host.dismissHouseSheet();
                host.candidates.add(info.getHouseIdCloud());
                host.loginRecoveryPending = true;
                host.launchLoginNoInternet();
                break;
            }
            case 2: {
                HouseInfo info = this.info;
                String houseIdCloud = info.getHouseIdCloud();
                RootMainFragment fragment = this.fragment;
                // Mode 2 records the house as selected before loading, so the choice is already
                // set while the load runs; mode 4 loads the same way but leaves selectedHouseId
                // alone and completes through HouseOpenedCallback instead of
                // HouseSelectedCallback.
                fragment.autoSwitchHouseId = houseIdCloud;
                LocalCenterRecoveryListener selectedCallback = new LocalCenterRecoveryListener(fragment, info);
                this.fragment.getHomeViewModel().getLocalCenterByHouseId(info.getHouseIdCloud(), new LocalCenterDeviceCallback(info, selectedCallback));
                break;
            }
            case 3:
                fragment.autoSwitchToLocal(info);
                break;
            case 4: {
                RootMainFragment host = this.fragment;
                HouseInfo houseInfo = this.info;
                ContextSwitchHouseListener openedCallback = new ContextSwitchHouseListener(host, houseInfo);
                host.getHomeViewModel().getLocalCenterByHouseId(houseInfo.getHouseIdCloud(), new LocalCenterDeviceCallback(houseInfo, openedCallback));
                break;
            }
            default:
                new RootMainHouseRunnable(fragment, info, 0).run();
                break;
        }
    }
}
