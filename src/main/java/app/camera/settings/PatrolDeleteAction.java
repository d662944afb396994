/*
 * Callback for PatrolSettingsFragment chosen by index: 0 shows the camera error message, 1 deletes
 * patrol spot "2", and any other index deletes spot "1". A delete first calls updatePatrolItem(id,
 * true), then sends DELETE_PATROL_SPOT with the same id and two PatrolSpotDeleteCallback
 * instances. Both of those call updatePatrolItem(id, false), and the one with index 1 also shows
 * the error.
 */
package app.camera.settings;

import app.targetcache.AppHelpers;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.feature.camera.ui.settings.PatrolSettingsFragment;

public final class PatrolDeleteAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final PatrolSettingsFragment fragment;

    public PatrolDeleteAction(PatrolSettingsFragment patrolSettingsFragment, int i) {
        this.index = i;
        this.fragment = patrolSettingsFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                this.fragment.showMessage(R.string.feature_camera_error);
                break;
            case 1:
                timber.log.Timber.i("Delete final patrol spot");
                PatrolSettingsFragment patrolSettingsFragment = this.fragment;
                String id = "2";
                patrolSettingsFragment.updatePatrolItem("2", true);
                // The m0() result is cast to BaseActivity, so this throws ClassCastException when
                // the fragment's host is another type.
                AppHelpers.sendAbilityCommand((BaseActivity) patrolSettingsFragment.requireActivity(), "DELETE_PATROL_SPOT", "2", new PatrolSpotDeleteCallback(patrolSettingsFragment, id, 0), new PatrolSpotDeleteCallback(patrolSettingsFragment, id, 1));
                break;
            default:
                timber.log.Timber.i("Delete initial patrol spot");
                PatrolSettingsFragment patrolSettingsFragment2 = this.fragment;
                String id2 = "1";
                patrolSettingsFragment2.updatePatrolItem("1", true);
                AppHelpers.sendAbilityCommand((BaseActivity) patrolSettingsFragment2.requireActivity(), "DELETE_PATROL_SPOT", "1", new PatrolSpotDeleteCallback(patrolSettingsFragment2, id2, 0), new PatrolSpotDeleteCallback(patrolSettingsFragment2, id2, 1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
