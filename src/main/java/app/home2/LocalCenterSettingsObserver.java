/*
 * Receives Resource values as an androidx Observer and passes each one, with the activity, to a
 * static handler of LocalCenterSettingsActivity: kind 0 to handleSettingsData and any other kind
 * to handleHouseInfoData.
 */
package app.home2;

import androidx.lifecycle.Observer;

import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterSettingsActivity;
import app.resource.Resource;

public final class LocalCenterSettingsObserver implements Observer {
    // Selects which of the merged observers this instance runs.
    public final int kind;
    public final LocalCenterSettingsActivity activity;

    public LocalCenterSettingsObserver(LocalCenterSettingsActivity localCenterSettingsActivity, int i) {
        this.kind = i;
        this.activity = localCenterSettingsActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        LocalCenterSettingsActivity activity = this.activity;
        // Every emitted value must be a Resource, because the cast runs before the kind switch.
        Resource rawData = (Resource) obj;
        switch (i) {
            case 0:
                LocalCenterSettingsActivity.handleNotificationSettingsData(activity, rawData);
                return;
            default:
                LocalCenterSettingsActivity.handleHouseInfoData(activity, rawData);
                return;
        }
    }
}
