/*
 * Pull-to-refresh listener of the cameras settings screen: it reloads settings for the
 * activity's current house and section.
 */
package app.camera4;

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.cameras.CamerasSettingsActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SettingsSaveCallback implements SwipeRefreshLayout.OnRefreshListener {

    public final CamerasSettingsActivity activity;

    public SettingsSaveCallback(CamerasSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The ids are read when the cancel is pulled, not when the listener is built.
        activity.viewModel.loadSuitableCount(activity.houseId, activity.sectionId, null);
    }
}
