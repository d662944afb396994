/*
 * Follows one connection attempt for a house and reacts to its connect, fail and status events.
 * Every event first calls LocalCenterListActivity.isStillCurrent with the activity, house and
 * requestCounter captured at construction, so events from a request that is no longer current are
 * ignored. On connect, progress is shown. On status, LocalCenterSettingsActivity opens for the
 * house and progress is hidden. On failure, progress is hidden and an error may be shown.
 */
package app.home2;

import timber.log.Timber;

import android.content.Intent;

import api.connection.ConnectListener;
import api.connection.ErrorClassifier;
import services.ServiceHelper;
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterSettingsActivity;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

public final class LocalCenterSwitchCallback implements ConnectListener {
    public final LocalCenterListActivity activity;
    public final HouseInfo houseInfo;
    public final int requestCounter;

    public LocalCenterSwitchCallback(LocalCenterListActivity activity2, HouseInfo houseInfo2, int i) {
        this.activity = activity2;
        this.houseInfo = houseInfo2;
        this.requestCounter = i;
    }

    @Override
    public final void onConnected() {
        HouseInfo houseInfo2 = this.houseInfo;
        int i = this.requestCounter;
        LocalCenterListActivity activity2 = this.activity;
        if (LocalCenterListActivity.isStillCurrent(activity2, houseInfo2, i)) {
            ServiceHelper.showSwitchProgress(activity2.getSupportFragmentManager());
        }
    }

    @Override
    public final void onFailed(RuntimeException runtimeException) {
        int i = this.requestCounter;
        LocalCenterListActivity activity2 = this.activity;
        HouseInfo houseInfo2 = this.houseInfo;
        if (LocalCenterListActivity.isStillCurrent(activity2, houseInfo2, i)) {
            Throwable cause = runtimeException.getCause();
            Object[] args = new Object[0];
            Timber.e(cause, "context switch error, show error dialog", args);
            // Progress is hidden before the auth check, so it is cleared even when no dialog
            // follows.
            ServiceHelper.clearSwitchProgress();
            // Failures with an auth cause get no error dialog here.
            if (!ErrorClassifier.hasAuthFailureCause(runtimeException)) {
                LocalCenterListActivity.showLocalCenterError(activity2, runtimeException, houseInfo2);
            }
        }
    }

    @Override
    public final void onStatus(String str) {
        int i = this.requestCounter;
        LocalCenterListActivity activity2 = this.activity;
        HouseInfo houseInfo2 = this.houseInfo;
        if (!LocalCenterListActivity.isStillCurrent(activity2, houseInfo2, i)) {
            return;
        }
        // The house id and temporaryContextApplied are set on the activity before the settings
        // screen starts, and the same id is passed in the intent.
        activity2.settingsContextHouseId = houseInfo2.getHouseIdCloud();
        activity2.temporaryContextApplied = true;
        Intent intent = new Intent(activity2, LocalCenterSettingsActivity.class);
        intent.putExtra("settings_context_house_id", activity2.settingsContextHouseId);
        activity2.startActivity(intent);
        ServiceHelper.clearSwitchProgress();
    }
}
