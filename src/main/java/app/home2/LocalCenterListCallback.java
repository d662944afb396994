/*
 * Turns one event result into one of four actions for a chosen house on the local center list
 * screen, with kind picking the action. Kinds 0 and 1 open the login screen for remote sign-in,
 * kind 2 asks HomeViewModel for access to the house, and any other kind authorizes the local
 * center directly. The activity and houseInfo are fixed at construction and shared by all kinds.
 */
package app.home2;

import timber.log.Timber;

import android.content.Intent;

import app.dashboard.LocalCenterDeviceCallback;
import app.events.ActivityEventCallback;
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity;
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

public final class LocalCenterListCallback implements ActivityEventCallback {
    // Selects which of the merged callbacks this instance runs.
    public final int kind;
    public final LocalCenterListActivity activity;
    public final HouseInfo houseInfo;

    public LocalCenterListCallback(LocalCenterListActivity localCenterListActivity, HouseInfo houseInfo, int i) {
        this.kind = i;
        this.activity = localCenterListActivity;
        this.houseInfo = houseInfo;
    }

    @Override
    public final void onEvent(Object obj) {
        int i = this.kind;
        HouseInfo houseInfo = this.houseInfo;
        LocalCenterListActivity activity = this.activity;
        // The result must be a String or null, because this cast runs before the switch for every
        // kind; no branch reads its value.
        String str = (String) obj;
        switch (i) {
            case 0: {
                int i2 = LocalCenterListActivity.REQUEST_FINISHED;
                Object[] args = new Object[0];
                Timber.i("startLoginActivity", args);
                Intent intent = new Intent(activity, LoginActivity.class);
                // Kind 0 sets both LoginSlRemote and LoginSlRemoteNoInternet plus the house cloud
                // id and goes through localAuthLauncher; kind 1 below differs only by
                // leaving out the no-internet flag and using mainLauncher.
                intent.putExtra("LoginSlRemote", true);
                intent.putExtra("LoginSlRemoteNoInternet", true);
                intent.putExtra("SlHouseIdCloud", houseInfo.getHouseIdCloud());
                intent.setAction(activity.getString(R.string.action_login_screen));
                activity.localAuthLauncher.launch(intent);
                return;
            }
            case 1: {
                int i3 = LocalCenterListActivity.REQUEST_FINISHED;
                Object[] args = new Object[0];
                Timber.i("startLoginActivity", args);
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("LoginSlRemote", true);
                intent.putExtra("SlHouseIdCloud", houseInfo.getHouseIdCloud());
                intent.setAction(activity.getString(R.string.action_login_screen));
                activity.mainLauncher.launch(intent);
                return;
            }
            case 2: {
                // The counter is read at call time, so the LocalCenterSwitchCallback carries the
                // value that was current when this access request started. As the main screen's
                // ENABLE_REMOTE answer, the house's local center is loaded and the context
                // switches to it.
                int requestCounter = activity.requestCounter;
                HomeViewModel viewModel = activity.getHouseViewModel();
                String houseIdCloud = houseInfo.getHouseIdCloud();
                LocalCenterSwitchCallback callback = new LocalCenterSwitchCallback(activity, houseInfo, requestCounter);
                viewModel.getLocalCenterByHouseId(houseIdCloud, new LocalCenterDeviceCallback(houseInfo, callback));
                return;
            }
            default: {
                int i4 = LocalCenterListActivity.REQUEST_FINISHED;
                activity.authorizeLocalCenter(houseInfo);
                return;
            }
        }
    }
}
