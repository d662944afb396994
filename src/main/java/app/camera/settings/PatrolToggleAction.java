/*
 * Two-step patrol toggle for PatrolSettingsFragment. Index 0 sends CHANGE_PATROL_ON_OFF with "0",
 * passing two callbacks: a SwitchAction that wraps an index-1 copy of this action, and a
 * PatrolDeleteAction with index 0, which shows the camera error. The index-1 copy opens the
 * reset-spot dialog with the stored action.
 */
package app.camera.settings;

import app.targetcache.AppHelpers;

import org.cyberix.android.feature.camera.ui.settings.PatrolSettingsFragment;

public final class PatrolToggleAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final PatrolSettingsFragment fragment;
    public final kotlin.jvm.functions.Function0 action;

    public PatrolToggleAction(PatrolSettingsFragment patrolSettingsFragment, kotlin.jvm.functions.Function0 function0, int i) {
        this.index = i;
        this.fragment = patrolSettingsFragment;
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // The copy shares the fragment and the stored action; only its index differs.
                PatrolToggleAction patrolToggleAction = new PatrolToggleAction(this.fragment, this.action, 1);
                PatrolSettingsFragment patrolSettingsFragment = this.fragment;
                AppHelpers.sendAbilityCommand((BaseActivity) patrolSettingsFragment.requireActivity(), "CHANGE_PATROL_ON_OFF", "0", new PatrolPendingResetAction(patrolSettingsFragment, patrolToggleAction), new PatrolDeleteAction(patrolSettingsFragment, 0));
                break;
            default:
                this.fragment.showResetSpotDialog(this.action);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
