/*
 * One listener class serves two controls on the camera settings screen, and the action code fixed
 * at construction picks which one.
 */
package app.camera4;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.cameras.CamerasSettingsActivity;

public final class CameraSettingsClickListener implements View.OnClickListener {

    public final int action;
    public final CamerasSettingsActivity activity;

    public CameraSettingsClickListener(CamerasSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 runs the activity's plain back navigation, and any other code applies the
        // settings with the clicked view.
        switch (action) {
            case 0:
                activity.onBackPressed();
                break;
            default:
                activity.applySettings(view);
        }
    }
}
