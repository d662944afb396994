/*
 * Result callback for a patrol spot command. Both modes call updatePatrolItem with spotId and
 * false. Index 1 and above also show the camera error message.
 */
package app.camera.settings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.feature.camera.ui.settings.PatrolSettingsFragment;

public final class PatrolSpotDeleteCallback implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final PatrolSettingsFragment fragment;
    public final String spotId;

    public PatrolSpotDeleteCallback(PatrolSettingsFragment patrolSettingsFragment, String str, int i) {
        this.index = i;
        this.fragment = patrolSettingsFragment;
        this.spotId = str;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Index 0 passes false for spotId and shows no message.
                this.fragment.updatePatrolItem(this.spotId, false);
                break;
            default:
                this.fragment.updatePatrolItem(this.spotId, false);
                this.fragment.showMessage(R.string.feature_camera_error);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
