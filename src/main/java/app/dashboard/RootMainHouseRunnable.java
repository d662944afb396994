/*
 * Runs one of two deferred house actions on RootMainFragment, chosen by mode. Mode 0 marks the
 * house as tried and picks another (startCloudHouseCreation). Any other mode clears pendingTimeout and then
 * retries the silent local center recovery (autoSwitchToLocal) if the house is still current.
 */
package app.dashboard;

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

public final class RootMainHouseRunnable implements Runnable {
    public final int mode;
    public final RootMainFragment fragment;
    public final HouseInfo info;

    public RootMainHouseRunnable(RootMainFragment fragment, HouseInfo info, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                RootMainFragment host = fragment;
                host.dismissHouseSheet();
                host.candidates.add(info.getHouseIdCloud());
                host.startCloudHouseCreation();
                break;
            }
            default: {
                RootMainFragment host = fragment;
                host.pendingTimeout = null;
                if (host.isAdded() && !host.isSwitchInFlight()) {
                    HouseInfo currentHouseInfo = host.getHomeViewModel().getSelectedHouseInfo();
                    // Only the cloud ids are compared, so a task for a house that is no longer
                    // current does nothing; the view model's object is drawn, not the captured
                    // one.
                    if (info.getHouseIdCloud().equals(currentHouseInfo.getHouseIdCloud())) host.autoSwitchToLocal(currentHouseInfo);
                }
                break;
            }
        }
    }
}
