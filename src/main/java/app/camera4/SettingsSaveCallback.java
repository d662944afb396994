/*
 * When the guard prompt is cancelled, this listener reloads settings for the activity's current
 * house and section.
 */
package app.camera4;

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.cameras.CamerasSettingsActivity;

import c5.GuardCancelListener;

public final class SettingsSaveCallback implements GuardCancelListener {

    public final CamerasSettingsActivity activity;

    public SettingsSaveCallback(CamerasSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // The ids are read when the cancel happens, not when the listener is built.
        activity.viewModel.load(activity.houseId, activity.sectionId, null);
    }
}
